package com.quaravo.app.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.quaravo.app.models.StoreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List of subscriptions (the user's or the store's).
 */
@SuppressWarnings("unused")
public class AllSubscriptions extends StoreModel {

    /**
     * Empty by default, so a reply without the key gives no subscriptions rather than null.
     */
    @Expose
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     *
     * @return
     *     The subscriptions
     */
    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

}
