/*
 * ImageModel subtype that gives Images a distinct element type for tablet images.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class Tablet extends ImageModel {

    public Tablet() {
    }
}
