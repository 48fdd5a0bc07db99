/*
 * Describes a collection as Gson maps it from JSON, with display data (title, text, color, image),
 * placement data (section, special section, parent reference) and two nested lists. The
 * sub_colletions list holds SubCollection objects, which extend this class, so the structure can
 * nest as deep as the JSON goes. Getters return the stored references and setters store the given
 * ones, so a change made through a returned list is seen by every holder of this object.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Collection extends StoreModel {

    @Expose
    @SerializedName("ref_father")
    private String refFather;
    @Expose
    private String color;
    @Expose
    private String section;
    @Expose
    @SerializedName("special_section")
    private String specialSection;
    @Expose
    private String title;
    @Expose
    private String text;
    /**
     * The JSON key must be spelled exactly as written here for Gson to fill this list. The field
     * starts as an empty list, and that list stays when Gson creates the object through a no-arg
     * constructor and the key is absent. An explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("sub_colletions")
    private List<SubCollection> subColletions = new ArrayList<>();
    /**
     * Uses the same empty-list default as the sub-collection list, and each element is
     * deserialized as a full Product object.
     */
    @Expose
    private List<Product> products = new ArrayList<>();
    /**
     * Kept as text, so callers parse it and must handle null when the key is missing.
     */
    @Expose
    @SerializedName("total_products")
    private String totalProducts;

    @Expose
    @SerializedName("collection_id")
    private String collectionId;
    @Expose
    private String image;

    @Expose
    @SerializedName("url_id")
    private String urlId;

    /**
     *
     * @return
     *     The color
     */
    public String getColor() {
        return color;
    }

    /**
     *
     * @param color
     *     The color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     *
     * @return
     *     The products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     *
     * @param products
     *     The products
     */
    public void setProducts(List<Product> products) {
        // Stores the given list itself, not a copy, and accepts null, after which getProducts also
        // returns null.
        this.products = products;
    }

    /**
     *
     * @return
     *     The subColletions
     */
    public List<SubCollection> getSubColletions() {
        return subColletions;
    }

    /**
     *
     * @param subColletions
     *     The sub_colletions
     */
    public void setSubColletions(List<SubCollection> subColletions) {
        this.subColletions = subColletions;
    }

    /**
     *
     * @return
     *     The totalProducts
     */
    public String getTotalProducts() {
        return totalProducts;
    }

    /**
     *
     * @param totalProducts
     *     The total_products
     */
    public void setTotalProducts(String totalProducts) {
        this.totalProducts = totalProducts;
    }

    /**
     *
     * @return
     *     The refFather
     */
    public String getRefFather() {
        return refFather;
    }

    /**
     *
     * @param refFather
     *     The ref_father
     */
    public void setRefFather(String refFather) {
        this.refFather = refFather;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpecialSection() {
        return specialSection;
    }

    public void setSpecialSection(String specialSection) {
        this.specialSection = specialSection;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
