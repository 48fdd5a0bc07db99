/*
 * Collection subtype used as the element type of the sub_colletions list, with the same fields.
 */
package com.quaravo.app.models;

@SuppressWarnings("unused")
public class SubCollection extends Collection {

    public SubCollection() {
    }
}
