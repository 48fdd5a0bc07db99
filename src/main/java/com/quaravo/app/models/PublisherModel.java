package com.quaravo.app.models;

/**
 * Products of one publisher; the paged product list shape, of which only products is read.
 */
public class PublisherModel extends OTAServiceModel {

    public PublisherModel() {
    }
}
