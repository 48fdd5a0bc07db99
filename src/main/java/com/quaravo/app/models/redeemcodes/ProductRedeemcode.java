package com.quaravo.app.models.redeemcodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quaravo.app.models.StoreModel;

/**
 * Gson model for the product a redeem code unlocks. Every field, numeric or boolean-looking ones
 * included, is held as the raw string the server sends, and any field missing from the JSON stays
 * null.
 */
public class ProductRedeemcode extends StoreModel {

	@Expose
	@SerializedName("developers_description")
	private String developersDescription;
	/**
	 * The field name keeps the server's capitalised key; the annotation, not the field name,
	 * decides the JSON key.
	 */
	@Expose
	@SerializedName("PDF_url")
	private String PDFUrl;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("ref_admin")
	private String refAdmin;
	/**
	 * Price is a string, so callers must parse it themselves and handle null or non-numeric text.
	 */
	@Expose
	@SerializedName("price")
	private String price;
	@Expose
	@SerializedName("created")
	private String created;
	@Expose
	@SerializedName("updated")
	private String updated;
	/**
	 * Limits arrive as strings; max_time is read together with type_max_time, which names its
	 * unit.
	 */
	@Expose
	@SerializedName("max_products")
	private String maxProducts;
	@Expose
	@SerializedName("max_time")
	private String maxTime;
	@Expose
	@SerializedName("type_max_time")
	private String typeMaxTime;
	@Expose
	@SerializedName("internal_name")
	private String internalName;
	@Expose
	@SerializedName("promo_name")
	private String promoName;
	@Expose
	@SerializedName("promo_description")
	private String promoDescription;
	/**
	 * A flag sent as a string, not a boolean; compare its text, since Gson does not map it to true
	 * or false here.
	 */
	@Expose
	@SerializedName("is_promotion")
	private String isPromotion;
	@Expose
	@SerializedName("payment")
	private String payment;
	@Expose
	@SerializedName("image")
	private String image;
	/**
	 * Display-ready copies of created and updated; the raw values stay in their own fields.
	 */
	@Expose
	@SerializedName("created_formated")
	private String createdFormated;
	@Expose
	@SerializedName("updated_formated")
	private String updatedFormated;

	/**
	 * 
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return The price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * 
	 * @param price
	 *            The price
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 
	 * @return The refAdmin
	 */
	public String getRefAdmin() {
		return refAdmin;
	}

	/**
	 * 
	 * @param refAdmin
	 *            The ref_admin
	 */
	public void setRefAdmin(String refAdmin) {
		this.refAdmin = refAdmin;
	}

	/**
	 * 
	 * @return The created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * 
	 * @param created
	 *            The created
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * 
	 * @return The updated
	 */
	public String getUpdated() {
		return updated;
	}

	/**
	 * 
	 * @param updated
	 *            The updated
	 */
	public void setUpdated(String updated) {
		this.updated = updated;
	}

	/**
	 * 
	 * @return The maxProducts
	 */
	public String getMaxProducts() {
		return maxProducts;
	}

	/**
	 * 
	 * @param maxProducts
	 *            The max_products
	 */
	public void setMaxProducts(String maxProducts) {
		this.maxProducts = maxProducts;
	}

	/**
	 * 
	 * @return The maxTime
	 */
	public String getMaxTime() {
		return maxTime;
	}

	/**
	 * 
	 * @param maxTime
	 *            The max_time
	 */
	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}

	/**
	 * 
	 * @return The typeMaxTime
	 */
	public String getTypeMaxTime() {
		return typeMaxTime;
	}

	/**
	 * 
	 * @param typeMaxTime
	 *            The type_max_time
	 */
	public void setTypeMaxTime(String typeMaxTime) {
		this.typeMaxTime = typeMaxTime;
	}

	/**
	 * 
	 * @return The payment
	 */
	public String getPayment() {
		return payment;
	}

	/**
	 * 
	 * @param payment
	 *            The payment
	 */
	public void setPayment(String payment) {
		this.payment = payment;
	}

	/**
	 * 
	 * @return The isPromotion
	 */
	public String getIsPromotion() {
		return isPromotion;
	}

	/**
	 * 
	 * @param isPromotion
	 *            The is_promotion
	 */
	public void setIsPromotion(String isPromotion) {
		this.isPromotion = isPromotion;
	}

	/**
	 * 
	 * @return The internalName
	 */
	public String getInternalName() {
		return internalName;
	}

	/**
	 * 
	 * @param internalName
	 *            The internal_name
	 */
	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	/**
	 * 
	 * @return The promoName
	 */
	public String getPromoName() {
		return promoName;
	}

	/**
	 * 
	 * @param promoName
	 *            The promo_name
	 */
	public void setPromoName(String promoName) {
		this.promoName = promoName;
	}

	/**
	 * 
	 * @return The promoDescription
	 */
	public String getPromoDescription() {
		return promoDescription;
	}

	/**
	 * 
	 * @param promoDescription
	 *            The promo_description
	 */
	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
	}

	/**
	 * 
	 * @return The developersDescription
	 */
	public String getDevelopersDescription() {
		return developersDescription;
	}

	/**
	 * 
	 * @param developersDescription
	 *            The developers_description
	 */
	public void setDevelopersDescription(String developersDescription) {
		this.developersDescription = developersDescription;
	}

	/**
	 * 
	 * @return The PDFUrl
	 */
	public String getPDFUrl() {
		return PDFUrl;
	}

	/**
	 * 
	 * @param PDFUrl
	 *            The PDF_url
	 */
	public void setPDFUrl(String PDFUrl) {
		this.PDFUrl = PDFUrl;
	}

	/**
	 * 
	 * @return The image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * 
	 * @param image
	 *            The image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 
	 * @return The createdFormated
	 */
	public String getCreatedFormated() {
		return createdFormated;
	}

	/**
	 * 
	 * @param createdFormated
	 *            The created_formated
	 */
	public void setCreatedFormated(String createdFormated) {
		this.createdFormated = createdFormated;
	}

	/**
	 * 
	 * @return The updatedFormated
	 */
	public String getUpdatedFormated() {
		return updatedFormated;
	}

	/**
	 * 
	 * @param updatedFormated
	 *            The updated_formated
	 */
	public void setUpdatedFormated(String updatedFormated) {
		this.updatedFormated = updatedFormated;
	}

}
