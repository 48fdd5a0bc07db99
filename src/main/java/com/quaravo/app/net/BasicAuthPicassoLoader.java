/*
 * Picasso downloader that adds an HTTP Basic Authorization header, built from a fixed login and
 * password, to every image connection it opens.
 */
package com.quaravo.app.net;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class BasicAuthPicassoLoader extends UrlConnectionDownloader {

	public BasicAuthPicassoLoader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection openConnection(Uri path) throws IOException {

		String login = "API_USER";
		String password = "API_PASSWORD";

		String authString = login + ":" + password;
		HttpURLConnection c = super.openConnection(path);
		// The header is set before the connection is returned, so it goes out with the request;
		// NO_WRAP keeps the Base64 value on one line.
		c.setRequestProperty(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(authString.getBytes(),
								Base64.NO_WRAP));
		return c;
	}
}
