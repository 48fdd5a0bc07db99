package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

/**
 * Latest store app version, as "versionName (versionCode)", and where to get it.
 */
@SuppressWarnings("unused")
public class StoreVersion extends StoreModel {

    /**
     * GsonRequest maps only Expose fields, so both stay null when the answer lacks them.
     */
    @Expose
    private String version;
    @Expose
    private String url;

    /**
     *
     * @return
     *     The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

}
