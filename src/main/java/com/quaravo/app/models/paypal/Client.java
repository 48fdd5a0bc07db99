package com.quaravo.app.models.paypal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for PayPal client metadata; serializable so it can travel in an Intent or Bundle.
 */
public class Client implements Serializable {

	@Expose
	private String platform;

	/**
	 * The JSON key differs from the field name; renaming the field is harmless, changing the
	 * annotation value breaks parsing.
	 */
	@Expose
	@SerializedName("paypal_sdk_version")
	private String paypalSdkVersion;

	@Expose
	@SerializedName("product_name")
	private String productName;

	/**
	 * Kept as a raw string; no check against a fixed set of environments is made here.
	 */
	@Expose
	private String environment;

	/**
	 * 
	 * @return The platform
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * 
	 * @param platform
	 *            The platform
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 
	 * @return The paypalSdkVersion
	 */
	public String getPaypalSdkVersion() {
		return paypalSdkVersion;
	}

	/**
	 * 
	 * @param paypalSdkVersion
	 *            The paypal_sdk_version
	 */
	public void setPaypalSdkVersion(String paypalSdkVersion) {
		this.paypalSdkVersion = paypalSdkVersion;
	}

	/**
	 * 
	 * @return The productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * 
	 * @param productName
	 *            The product_name
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * 
	 * @return The environment
	 */
	public String getEnvironment() {
		return environment;
	}

	/**
	 * 
	 * @param environment
	 *            The environment
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

}
