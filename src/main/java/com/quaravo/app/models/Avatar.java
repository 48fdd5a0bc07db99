package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

/**
 * Gson model whose three string fields are filled from keys of the same name; any key the response
 * omits leaves its field null.
 */
@SuppressWarnings("unused")
public class Avatar extends StoreModel {

    /**
     * Only fields marked with Expose are read or written when Gson is built to require that
     * annotation.
     */
    @Expose
    private String url;
    @Expose
    private String aux;
    @Expose
    private String store;

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The aux
     */
    public String getAux() {
        return aux;
    }

    /**
     * 
     * @param aux
     *     The aux
     */
    public void setAux(String aux) {
        this.aux = aux;
    }

    /**
     * 
     * @return
     *     The store
     */
    public String getStore() {
        return store;
    }

    /**
     * 
     * @param store
     *     The store
     */
    public void setStore(String store) {
        this.store = store;
    }

}
