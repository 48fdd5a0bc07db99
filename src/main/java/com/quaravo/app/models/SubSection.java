package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged product list of a sub-collection or a quick search, plus collections (empty by default,
 * because it is looped over before the errno check).
 */
@SuppressWarnings("unused")
public class SubSection extends OTAServiceModel {

    /**
     * Starts empty, so an answer without collections can be looped over with no null check; Gson
     * replaces it when the key is present.
     */
    @Expose
    private List<Collection> collections = new ArrayList<>();

    /**
     *
     * @return
     *     The collections
     */
    public List<Collection> getCollections() {
        return collections;
    }

}
