package com.quaravo.app.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quaravo.app.models.StoreModel;

/**
 * Gson model for one subscription. It mirrors ProductRedeemcode's fields, plus date_sell and minus
 * is_promotion, and keeps every value as a raw string.
 */
public class Subscription extends StoreModel {

	@Expose
	private String id;
	/**
	 * Sale date kept as unparsed text, so callers do their own parsing.
	 */
	@Expose
	@SerializedName("date_sell")
	private String dateSell;
	@Expose
	private String price;
	@Expose
	@SerializedName("ref_admin")
	private String refAdmin;
	@Expose
	private String created;
	@Expose
	private String updated;
	/**
	 * max_time and type_max_time are stored apart; a duration needs both of them.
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
	@Expose
	private String payment;
	@Expose
	@SerializedName("developers_description")
	private String developersDescription;
	@Expose
	@SerializedName("PDF_url")
	private String PDFUrl;
	@Expose
	private String image;
	/**
	 * Formatted dates come ready for display from the server, beside the raw created and updated
	 * values.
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
	 * @return The dateSell
	 */
	public String getDateSell() {
		return dateSell;
	}

	/**
	 * 
	 * @param dateSell
	 *            The date_sell
	 */
	public void setDateSell(String dateSell) {
		this.dateSell = dateSell;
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

	public String getUpdatedFormated() {
		return updatedFormated;
	}

	public void setUpdatedFormated(String updatedFormated) {
		this.updatedFormated = updatedFormated;
	}

}
