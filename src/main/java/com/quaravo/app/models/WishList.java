package com.quaravo.app.models;

/**
 * Wish list page (and the reply to adding or removing a wish); the paged product list shape.
 */
public class WishList extends OTAServiceModel {

    /**
     * Adds no fields: all it reads comes from OTAServiceModel.
     */
    public WishList() {
    }
}
