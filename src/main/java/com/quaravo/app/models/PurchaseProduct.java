/*
 * Carries the JSON outcome of a purchase as Gson maps it. It has a general ok flag; flags for
 * whether a tariff or the product still has to be bought, whether the purchase went through or is
 * waiting, and whether the item counts as purchased; and text for the price, transaction id,
 * minimum tariff, redirect URL and download details (url, file name, package name). The accessors
 * only read and write fields and never check one flag against another, so the caller decides what
 * a combination of them means.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PurchaseProduct extends StoreModel {

    /**
     * Every boolean here is primitive, so a key missing from the JSON reads as false, the same as
     * an explicit false.
     */
    @Expose
    private boolean ok;
    /**
     * Kept as the text the JSON gives; this class does no currency or number parsing.
     */
    @Expose
    private String price;
    @Expose
    @SerializedName("transaction_id")
    private String transactionId;
    @Expose
    @SerializedName("minimum_tariff_required")
    private String minimumTariffRequired;
    @Expose
    @SerializedName("redirect_url")
    private String redirectUrl;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    @Expose
    private String url;
    @Expose
    @SerializedName("package_name")
    private String packageName;
    /**
     * The requirement and state flags are separate fields, and nothing here keeps them mutually
     * exclusive, so one reply may set several at once.
     */
    @Expose
    @SerializedName("requires_tariff_purchase")
    private boolean requiresTariffPurchase;
    @Expose
    @SerializedName("requires_product_purchase")
    private boolean requiresProductPurchase;
    @Expose
    @SerializedName("purchased_ok")
    private boolean purchasedOk;
    @Expose
    private boolean waiting;

    /**
     * Because the field name starts with "is", its getter becomes isIsPurchased. Gson reads the
     * field itself, so the JSON key stays is_purchased whatever the accessors are called.
     */
    @Expose
    @SerializedName("is_purchased")
    private boolean isPurchased;

    /**
     * 
     * @return
     *     The ok
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * 
     * @param ok
     *     The ok
     */
    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * 
     * @return
     *     The purchasedOk
     */
    public boolean isPurchasedOk() {
        return purchasedOk;
    }

    /**
     * 
     * @param purchasedOk
     *     The purchased_ok
     */
    public void setPurchasedOk(boolean purchasedOk) {
        this.purchasedOk = purchasedOk;
    }

    /**
     * 
     * @return
     *     The requiresTariffPurchase
     */
    public boolean isRequiresTariffPurchase() {
        return requiresTariffPurchase;
    }

    /**
     * 
     * @param requiresTariffPurchase
     *     The requires_tariff_purchase
     */
    public void setRequiresTariffPurchase(boolean requiresTariffPurchase) {
        this.requiresTariffPurchase = requiresTariffPurchase;
    }

    /**
     * 
     * @return
     *     The requiresProductPurchase
     */
    public boolean isRequiresProductPurchase() {
        return requiresProductPurchase;
    }

    /**
     * 
     * @param requiresProductPurchase
     *     The requires_product_purchase
     */
    public void setRequiresProductPurchase(boolean requiresProductPurchase) {
        this.requiresProductPurchase = requiresProductPurchase;
    }

    /**
     * 
     * @return
     *     The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The transactionId
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * 
     * @param transactionId
     *     The transaction_id
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * 
     * @return
     *     The minimumTariffRequired
     */
    public String getMinimumTariffRequired() {
        return minimumTariffRequired;
    }

    /**
     * 
     * @param minimumTariffRequired
     *     The minimum_tariff_required
     */
    public void setMinimumTariffRequired(String minimumTariffRequired) {
        this.minimumTariffRequired = minimumTariffRequired;
    }

    /**
     * 
     * @return
     *     The redirectUrl
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 
     * @param redirectUrl
     *     The redirect_url
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * 
     * @return
     *     The packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 
     * @param packageName
     *     The package_name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 
     * @return
     *     The fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 
     * @param fileName
     *     The file_name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     *
     * @return
     *     The waiting
     */
    public boolean isWaiting() {
        return waiting;
    }

    /**
     *
     * @param waiting
     *     The waiting
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     *
     * @return
     *     The isPurchased
     */
    public boolean isIsPurchased() {
        return isPurchased;
    }

    /**
     *
     * @param isPurchased
     *     The is_purchased
     */
    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }
}
