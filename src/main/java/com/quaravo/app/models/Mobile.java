/*
 * ImageModel subtype that gives Images a distinct element type for mobile images.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class Mobile extends ImageModel {

    public Mobile() {
    }
}
