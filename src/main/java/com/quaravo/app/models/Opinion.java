package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

/**
 * One user's opinion of a product; rating is text parsed as a float by the callers.
 */
@SuppressWarnings("unused")
public class Opinion extends StoreModel {

    @Expose
    private String rating;
    @Expose
    private String publisher;
    @Expose
    private String text;
    /**
     * Path starting with "/", appended to an image host.
     */
    @Expose
    private String avatar;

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
     *     The publisher
     */
    public String getPublisher() {
        return publisher;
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
     *     The avatar
     */
    public String getAvatar() {
        return avatar;
    }

}
