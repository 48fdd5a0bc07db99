/*
 * Holds one redeem code answer as parsed by Gson: a product, a list of subscriptions, and the
 * code's content text with its description. Each @SerializedName key, not the Java field name,
 * decides which JSON value fills a field, so fields can be renamed but keys cannot.
 */
package com.quaravo.app.models.redeemcodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quaravo.app.models.StoreModel;
import com.quaravo.app.models.subscriptions.Subscription;

import java.util.ArrayList;
import java.util.List;

public class Redeemcodes extends StoreModel {

	@Expose
	@SerializedName("product")
	private ProductRedeemcode product;

	/**
	 * Starts as an empty list, so when the JSON has no "subscription" key the getter returns an
	 * empty list rather than null.
	 */
	@Expose
	@SerializedName("subscription")
	private List<Subscription> subscription = new ArrayList<Subscription>();

	@Expose
	@SerializedName("code_content")
	private String codeContent;
	@Expose
	@SerializedName("code_content_description")
	private String codeContentDescription;

	/**
	 * @return the subscription
	 */
	public List<Subscription> getSubscription() {
		return subscription;
	}

	/**
	 * @param subscription
	 *            the subscription to set
	 */
	public void setSubscription(List<Subscription> subscription) {
		// Stores the given list itself in place of the default; passing null makes getSubscription
		// return null.
		this.subscription = subscription;
	}

	/**
	 * 
	 * @return The product
	 */
	public ProductRedeemcode getProduct() {
		return product;
	}

	/**
	 * 
	 * @param product
	 *            The product
	 */
	public void setProduct(ProductRedeemcode product) {
		this.product = product;
	}

	/**
	 * 
	 * @return The codeContent
	 */
	public String getCodeContent() {
		return codeContent;
	}

	/**
	 * 
	 * @param codeContent
	 *            The code_content
	 */
	public void setCodeContent(String codeContent) {
		this.codeContent = codeContent;
	}

	/**
	 * 
	 * @return The codeContentDescription
	 */
	public String getCodeContentDescription() {
		return codeContentDescription;
	}

	/**
	 * 
	 * @param codeContentDescription
	 *            The code_content_description
	 */
	public void setCodeContentDescription(String codeContentDescription) {
		this.codeContentDescription = codeContentDescription;
	}
}
