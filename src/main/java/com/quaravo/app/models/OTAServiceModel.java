package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged product list; the base of every reply that carries "products" with page, num_pages and
 * num_results.
 */
@SuppressWarnings("unused")
public class OTAServiceModel extends StoreModel {

    @Expose
    private List<Product> products = new ArrayList<>();
    @Expose
    private int page;
    @Expose
    @SerializedName("num_pages")
    private int numPages;
    @Expose
    @SerializedName("num_results")
    private int numResults;

    /**
     *
     * @return
     *     The products
     */
    public List<Product> getProducts() {
        return products;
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
