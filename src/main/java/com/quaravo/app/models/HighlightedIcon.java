/*
 * ImageModel subtype that gives Images a distinct element type for highlighted icons.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class HighlightedIcon extends ImageModel {

    public HighlightedIcon() {
    }
}
