package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories of one collection.
 */
@SuppressWarnings("unused")
public class CategoriesCollection extends StoreModel {

    @Expose
    private List<Category> categories = new ArrayList<>();

    /**
     *
     * @return
     *     The categories
     */
    public List<Category> getCategories() {
        return categories;
    }

}
