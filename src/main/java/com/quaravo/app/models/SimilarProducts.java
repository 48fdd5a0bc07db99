package com.quaravo.app.models;

/**
 * Products similar to a given one; the paged product list shape, of which only products is read.
 */
public class SimilarProducts extends OTAServiceModel {

    public SimilarProducts() {
    }
}
