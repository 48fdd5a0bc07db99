package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a product's opinions.
 */
@SuppressWarnings("unused")
public class UsersOpinions extends StoreModel {

    /**
     * Empty rather than null when a page carries no opinions key.
     */
    @Expose
    private List<Opinion> opinions = new ArrayList<>();
    @Expose
    private int page;
    /**
     * num_pages and num_results map by SerializedName; like page, both read 0 when absent.
     */
    @Expose
    @SerializedName("num_pages")
    private int numPages;
    @Expose
    @SerializedName("num_results")
    private int numResults;

    /**
     *
     * @return
     *     The opinions
     */
    public List<Opinion> getOpinions() {
        return opinions;
    }

    /**
     *
     * @return
     *     The page
     */
    public int getPage() {
        return page;
    }

    /**
     *
     * @return
     *     The numPages
     */
    public int getNumPages() {
        return numPages;
    }

    /**
     *
     * @return
     *     The numResults
     */
    public int getNumResults() {
        return numResults;
    }

}
