/*
 * Holds one category record that Gson reads from or writes to JSON. Each field maps to a
 * snake_case key through @SerializedName, or to its own name where none is given. Every value is
 * kept as a String, numeric-looking ones included, and the accessors pass it through unchanged, so
 * any parsing happens in the caller. The class is Serializable, so an instance can also go through
 * Java serialization as a whole.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Category implements Serializable {

    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("ref_collection")
    private String refCollection;
    @Expose
    @SerializedName("icon_width")
    private String iconWidth;
    @Expose
    @SerializedName("icon_height")
    private String iconHeight;
    /**
     * Stored as text, so a count such as "12" must be parsed by the caller, and a missing key
     * leaves null rather than zero.
     */
    @Expose
    @SerializedName("total_products")
    private String totalProducts;
    @Expose
    private String name;
    @Expose
    @SerializedName("url_id")
    private String urlId;

    /**
     * 
     * @return
     *     The categoryId
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * 
     * @param categoryId
     *     The category_id
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 
     * @return
     *     The refCollection
     */
    public String getRefCollection() {
        return refCollection;
    }

    /**
     * 
     * @param refCollection
     *     The ref_collection
     */
    public void setRefCollection(String refCollection) {
        this.refCollection = refCollection;
    }

    /**
     * 
     * @return
     *     The iconWidth
     */
    public Object getIconWidth() {
        // Declared to return Object although the field is a String, so callers get the same string
        // reference but need a cast or toString to use it as text.
        return iconWidth;
    }

    /**
     * 
     * @param iconWidth
     *     The icon_width
     */
    public void setIconWidth(String iconWidth) {
        this.iconWidth = iconWidth;
    }

    /**
     * 
     * @return
     *     The iconHeight
     */
    public Object getIconHeight() {
        // Same as getIconWidth: the String field comes back typed as Object.
        return iconHeight;
    }

    /**
     * 
     * @param iconHeight
     *     The icon_height
     */
    public void setIconHeight(String iconHeight) {
        this.iconHeight = iconHeight;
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
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The urlId
     */
    public String getUrlId() {
        return urlId;
    }

    /**
     * 
     * @param urlId
     *     The url_id
     */
    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

}
