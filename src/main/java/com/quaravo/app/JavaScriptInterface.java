package com.quaravo.app;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Context c) {
        mContext = c;
    }

    /**
     * The annotation exposes this method to page scripts in a WebView this object is added to.
     */
    @JavascriptInterface
    public void OnSocialDataReturn(String data) {
    }
}
