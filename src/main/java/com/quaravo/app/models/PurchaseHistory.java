/*
 * OTAServiceModel subtype that adds no fields and serves as its own deserialization type.
 */
package com.quaravo.app.models;

public class PurchaseHistory extends OTAServiceModel {

    public PurchaseHistory() {
    }
}
