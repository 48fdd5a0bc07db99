package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Item of every product list; Serializable because it is passed to the detail screen in an Intent
 * (errno and error_description from StoreModel are not serialized).
 */
@SuppressWarnings("unused")
public class Product extends StoreModel implements Serializable {

    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    private String title;
    /**
     * Rating arrives as text and is parsed by the callers; price is a number, 0 meaning free.
     */
    @Expose
    private String rating;
    @Expose
    private float price;
    @Expose
    private Images images;
    /**
     * "product", or anything else for a subscription or bundle.
     */
    @Expose
    private String type;
    @Expose
    private String publisher;
    @Expose
    @SerializedName("publisher_url_id")
    private String publisherUrlId;
    @Expose
    @SerializedName("package_name")
    private String packageName;
    /**
     * "1" asks for an automatic download.
     */
    @Expose
    private String download;
    @Expose
    @SerializedName("download_url")
    private String downloadUrl;
    @Expose
    @SerializedName("size_bytes")
    private String sizeBytes;

    /**
     *
     * @return
     *     The productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The rating
     */
    public String getRating() {
        return rating;
    }

    /**
     *
     * @return
     *     The price
     */
    public float getPrice() {
        return price;
    }

    /**
     *
     * @return
     *     The images
     */
    public Images getImages() {
        return images;
    }

    /**
     *
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @return
     *     The publisher
     */
    public String getPublisher() {
        return publisher;
    }

    /**
     *
     * @return
     *     The publisherUrlId
     */
    public String getPublisherUrlId() {
        return publisherUrlId;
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
     * @return
     *     The download
     */
    public String getDownload() {
        return download;
    }

    /**
     *
     * @return
     *     The downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     *
     * @return
     *     The sizeBytes
     */
    public String getSizeBytes() {
        return sizeBytes;
    }

}
