/*
 * ImageModel subtype that gives Images a distinct element type for promo icons.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class PromoIcon extends ImageModel {

    public PromoIcon() {
    }
}
