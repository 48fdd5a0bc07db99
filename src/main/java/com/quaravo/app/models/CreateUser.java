/*
 * Holds a JSON reply with a success flag, a list of missing argument names, two language fields
 * and a store string, all mapped by Gson through snake_case keys where given.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CreateUser extends StoreModel {

    /**
     * Starts empty, so callers can iterate without a null check when the key is absent and Gson
     * keeps the initializer; an explicit JSON null still yields null.
     */
    @Expose
    @SerializedName("missing_args")
    private List<String> missingArgs = new ArrayList<String>();
    /**
     * Primitive, so an absent key leaves false, which cannot be told apart from an explicit false.
     */
    @Expose
    private boolean ok;
    @Expose
    @SerializedName("lang_valid")
    private String langValid;
    @Expose
    @SerializedName("using_lang")
    private String usingLang;
    @Expose
    private String store;

    /**
     * 
     * @return
     *     The missingArgs
     */
    public List<String> getMissingArgs() {
        return missingArgs;
    }

    /**
     * 
     * @param missingArgs
     *     The missing_args
     */
    public void setMissingArgs(List<String> missingArgs) {
        this.missingArgs = missingArgs;
    }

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

    /**
     * 
     * @return
     *     The langValid
     */
    public String getLangValid() {
        return langValid;
    }

    /**
     * 
     * @param langValid
     *     The lang_valid
     */
    public void setLangValid(String langValid) {
        this.langValid = langValid;
    }

    /**
     * 
     * @return
     *     The usingLang
     */
    public String getUsingLang() {
        return usingLang;
    }

    /**
     * 
     * @param usingLang
     *     The using_lang
     */
    public void setUsingLang(String usingLang) {
        this.usingLang = usingLang;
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
