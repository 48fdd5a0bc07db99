package com.quaravo.app.models;

/**
 * Reply to a rating or an opinion; only errno and error_description are read.
 */
public class WriteOpinion extends StoreModel {

    /**
     * Adds no fields; callers read only the inherited error fields.
     */
    public WriteOpinion() {
    }
}
