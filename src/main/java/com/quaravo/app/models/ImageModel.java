package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One image of a product (path starting with "/"); Serializable because it travels inside Product.
 */
@SuppressWarnings("unused")
public class ImageModel implements Serializable {

    @Expose
    private String image;
    @Expose
    private String thumb;

    /**
     *
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     *
     * @return
     *     The thumb
     */
    public String getThumb() {
        return thumb;
    }

}
