/*
 * Volley HTTP stack that adds a fixed User-Agent and a cookie header to every connection it opens.
 */
package com.quaravo.app;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHurlStack extends HurlStack {

    public String cookie;

    public CustomHurlStack(String cookie) {
        super();
        this.cookie = cookie;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = null;
        connection = super.createConnection(url);
        connection.addRequestProperty("User-Agent", "storeAgent/1.0");
        // The cookie field is read per connection, so a new value applies to connections opened
        // after it is set.
        connection.addRequestProperty("cookie", cookie);
        return connection;
    }


}
