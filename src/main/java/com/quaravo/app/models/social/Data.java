package com.quaravo.app.models.social;

import com.google.gson.annotations.Expose;
import com.quaravo.app.models.UserData;

/**
 * Social-network account: UserData's name, surname, username and email, plus the network's id and
 * type ("fb" or "gplus").
 */
@SuppressWarnings("unused")
public class Data extends UserData {

    /**
     * Both are Expose-marked, so GsonRequest maps them along with the inherited UserData fields.
     */
    @Expose
    private String id;
    @Expose
    private String type;

    /**
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

}
