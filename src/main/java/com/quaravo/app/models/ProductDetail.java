package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetProduct: the product's own fields sit at the top level beside errno, plus the
 * details shown on the product screen.
 */
@SuppressWarnings("unused")
public class ProductDetail extends Product {

    /**
     * JSON true/false; a primitive, so a missing key reads as false (not a video).
     */
    @Expose
    @SerializedName("is_video")
    private boolean isVideo;
    /**
     * "1" or "0" here, unlike the boolean of the same key in PurchaseProduct.
     */
    @Expose
    @SerializedName("is_purchased")
    private String isPurchased;
    @Expose
    @SerializedName("in_wish_list")
    private String inWishList;
    @Expose
    @SerializedName("system_requirements")
    private String systemRequirements;
    @Expose
    @SerializedName("supports_cardboards")
    private String supportsCardboards;
    @Expose
    private String text;
    @Expose
    @SerializedName("size_bytes_formated")
    private String sizeBytesFormated;
    @Expose
    private String author;
    @Expose
    private Category category;
    @Expose
    @SerializedName("updated_formated")
    private String updatedFormated;
    /**
     * Compared with the installed "versionName (versionCode)".
     */
    @Expose
    private String version;
    @Expose
    @SerializedName("video_type")
    private String videoType;
    /**
     * Comma-separated language codes.
     */
    @Expose
    private String languages;
    @Expose
    @SerializedName("min_android_version")
    private String minAndroidVersion;
    @Expose
    @SerializedName("min_sdk")
    private String minSdk;
    /**
     * Only its name is read, so the existing Category serves.
     */
    @Expose
    private Category classification;
    @Expose
    @SerializedName("total_installs")
    private String totalInstalls;
    @Expose
    @SerializedName("publisher_web")
    private String publisherWeb;
    @Expose
    @SerializedName("link_legal")
    private String linkLegal;
    @Expose
    @SerializedName("path_video")
    private String pathVideo;
    @Expose
    private String image;

    /**
     *
     * @return
     *     The isVideo
     */
    public boolean getIsVideo() {
        return isVideo;
    }

    /**
     *
     * @return
     *     The isPurchased
     */
    public String getIsPurchased() {
        return isPurchased;
    }

    /**
     *
     * @return
     *     The inWishList
     */
    public String getInWishList() {
        return inWishList;
    }

    /**
     *
     * @return
     *     The systemRequirements
     */
    public String getSystemRequirements() {
        return systemRequirements;
    }

    /**
     *
     * @return
     *     The supportsCardboards
     */
    public String getSupportsCardboards() {
        return supportsCardboards;
    }

    /**
     *
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     *
     * @return
     *     The sizeBytesFormated
     */
    public String getSizeBytesFormated() {
        return sizeBytesFormated;
    }

    /**
     *
     * @return
     *     The author
     */
    public String getAuthor() {
        return author;
    }

    /**
     *
     * @return
     *     The category
     */
    public Category getCategory() {
        return category;
    }

    /**
     *
     * @return
     *     The updatedFormated
     */
    public String getUpdatedFormated() {
        return updatedFormated;
    }

    /**
     *
     * @return
     *     The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @return
     *     The videoType
     */
    public String getVideoType() {
        return videoType;
    }

    /**
     *
     * @return
     *     The languages
     */
    public String getLanguages() {
        return languages;
    }

    /**
     *
     * @return
     *     The minAndroidVersion
     */
    public String getMinAndroidVersion() {
        return minAndroidVersion;
    }

    /**
     *
     * @return
     *     The minSdk
     */
    public String getMinSdk() {
        return minSdk;
    }

    /**
     *
     * @return
     *     The classification
     */
    public Category getClassification() {
        return classification;
    }

    /**
     *
     * @return
     *     The totalInstalls
     */
    public String getTotalInstalls() {
        return totalInstalls;
    }

    /**
     *
     * @return
     *     The publisherWeb
     */
    public String getPublisherWeb() {
        return publisherWeb;
    }

    /**
     *
     * @return
     *     The linkLegal
     */
    public String getLinkLegal() {
        return linkLegal;
    }

    /**
     *
     * @return
     *     The pathVideo
     */
    public String getPathVideo() {
        return pathVideo;
    }

    /**
     *
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

}
