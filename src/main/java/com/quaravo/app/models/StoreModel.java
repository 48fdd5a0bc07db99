package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope shared by every server reply: errno 0 means success, anything else comes with a
 * readable error_description.
 */
@SuppressWarnings("unused")
public class StoreModel {

    /**
     * Needs Expose like every other field: without it Gson leaves it 0 and every error reads as a
     * success.
     */
    @Expose
    private int errno;
    @Expose
    @SerializedName("error_description")
    private String errorDescription;

    public StoreModel() {
    }

    /**
     *
     * @return
     *     The errno
     */
    public int getErrno() {
        return errno;
    }

    /**
     *
     * @return
     *     The errorDescription
     */
    public String getErrorDescription() {
        return errorDescription;
    }

}
