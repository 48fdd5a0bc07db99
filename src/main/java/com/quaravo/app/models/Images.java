/*
 * Groups image lists for one item by variant: HD icon, highlighted icon, mobile, tablet and promo
 * icon. Each element type is an ImageModel subtype, so Gson builds the matching class for every
 * entry from the declared generic type. All five lists start empty, and the accessors hand out and
 * take the list references directly.
 */
package com.quaravo.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Images implements Serializable {

    /**
     * JSON keys are snake_case. A variant absent from the JSON keeps its empty list only when Gson
     * runs the field initializers, and an explicit null sets it to null.
     */
    @Expose
    @SerializedName("hd_icon")
    private List<HdIcon> hdIcon = new ArrayList<HdIcon>();
    @Expose
    @SerializedName("highlighted_icon")
    private List<HighlightedIcon> highlightedIcon = new ArrayList<HighlightedIcon>();
    @Expose
    private List<Mobile> mobile = new ArrayList<Mobile>();
    @Expose
    private List<Tablet> tablet = new ArrayList<Tablet>();
    @Expose
    @SerializedName("promo_icon")
    private List<PromoIcon> promoIcon = new ArrayList<PromoIcon>();

    /**
     * 
     * @return
     *     The hdIcon
     */
    public List<HdIcon> getHdIcon() {
        return hdIcon;
    }

    /**
     * 
     * @param hdIcon
     *     The hd_icon
     */
    public void setHdIcon(List<HdIcon> hdIcon) {
        // Replaces the list reference, so passing null makes getHdIcon return null.
        this.hdIcon = hdIcon;
    }

    /**
     * 
     * @return
     *     The highlightedIcon
     */
    public List<HighlightedIcon> getHighlightedIcon() {
        return highlightedIcon;
    }

    /**
     * 
     * @param highlightedIcon
     *     The highlighted_icon
     */
    public void setHighlightedIcon(List<HighlightedIcon> highlightedIcon) {
        this.highlightedIcon = highlightedIcon;
    }

    /**
     * 
     * @return
     *     The mobile
     */
    public List<Mobile> getMobile() {
        return mobile;
    }

    /**
     * 
     * @param mobile
     *     The mobile
     */
    public void setMobile(List<Mobile> mobile) {
        this.mobile = mobile;
    }

    /**
     * 
     * @return
     *     The promoIcon
     */
    public List<PromoIcon> getPromoIcon() {
        return promoIcon;
    }

    /**
     * 
     * @param promoIcon
     *     The promo_icon
     */
    public void setPromoIcon(List<PromoIcon> promoIcon) {
        this.promoIcon = promoIcon;
    }

    /**
     * 
     * @return
     *     The tablet
     */
    public List<Tablet> getTablet() {
        return tablet;
    }

    /**
     * 
     * @param tablet
     *     The tablet
     */
    public void setTablet(List<Tablet> tablet) {
        this.tablet = tablet;
    }

}
