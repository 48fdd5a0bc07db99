/*
 * ImageModel subtype that gives Images a distinct element type for HD icons.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class HdIcon extends ImageModel {

    public HdIcon() {
    }
}
