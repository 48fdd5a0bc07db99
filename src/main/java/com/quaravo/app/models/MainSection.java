package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Collections with their products; collection is the one whose title fills "$name$" in the others.
 */
@SuppressWarnings("unused")
public class MainSection extends StoreModel {

    @Expose
    private List<Collection> collections = new ArrayList<>();
    @Expose
    private Collection collection;

    /**
     *
     * @return
     *     The collections
     */
    public List<Collection> getCollections() {
        return collections;
    }

    /**
     *
     * @param collections
     *     The collections
     */
    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    /**
     *
     * @return
     *     The collection
     */
    public Collection getCollection() {
        return collection;
    }

}
