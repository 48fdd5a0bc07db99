package com.quaravo.app.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Session token and signed-in user; Serializable because it is handed back to HomeActivity in an
 * Intent.
 */
@SuppressWarnings("unused")
public class Login extends StoreModel implements Serializable {

    @Expose
    private String token;
    @Expose
    private UserData user;

    /**
     *
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     *
     * @return
     *     The user
     */
    public UserData getUser() {
        return user;
    }

}
