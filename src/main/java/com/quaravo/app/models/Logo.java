/*
 * Gson-mapped reply holding a success flag and an image source string; because the flag is
 * primitive, a missing ok key reads as false.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Logo extends StoreModel {

    @Expose
    @SerializedName("ok")
    private boolean ok;
    @Expose
    @SerializedName("src")
    private String src;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
