package com.quaravo.app.models.social;

import com.google.gson.annotations.Expose;
import com.quaravo.app.models.StoreModel;

/**
 * Reply of GetSocialLoginData: the social-network account in data.
 */
@SuppressWarnings("unused")
public class SocialData extends StoreModel {

    /**
     * Null when the answer has no data key; check it before reading the account.
     */
    @Expose
    private Data data;

    /**
     *
     * @return
     *     The data
     */
    public Data getData() {
        return data;
    }

}
