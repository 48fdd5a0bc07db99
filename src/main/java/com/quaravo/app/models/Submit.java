/*
 * Gson-mapped reply carrying only an ok flag, which reads false when the JSON omits it.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

@SuppressWarnings("unused")
public class Submit extends StoreModel {

    @Expose
    private boolean ok;

    /**
     * 
     * @return
     *     The ok
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * 
     * @param ok
     *     The ok
     */
    public void setOk(boolean ok) {
        this.ok = ok;
    }

}
