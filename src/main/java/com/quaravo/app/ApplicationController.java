/*
 * Application subclass that stores itself in a static field in onCreate and holds one shared
 * Volley request queue, a Picasso loader whose downloader is a BasicAuthPicassoLoader, an intro
 * typeface and the screen size. getInstance() returns null, and the static size and font stay
 * unset, until onCreate has run.
 */
package com.quaravo.app;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.quaravo.app.net.BasicAuthPicassoLoader;

public class ApplicationController extends Application {

	private RequestQueue mRequestQueue;
	private CustomHurlStack mCookieStack;
    private Picasso imageLoader;
	private static ApplicationController sInstance;
    public static boolean refreshUserData = false;
	public static Typeface fontFaceIntro;
	public static int width;
	public static int height;
	public static int orientation;

	public static int getWidth(){
	    return width;
	}

	public static int getHeight(){
	    return height;
	}

	public static synchronized ApplicationController getInstance() {
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
		return mRequestQueue;
	}
	
	/**
	 * The queue with the cookie is made once and then kept; a later call sends its own cookie
	 * through it.
	 */
	public RequestQueue getRequestQueueWithCookie(String cookie) {
        // If the plain queue was already made, this replaces mRequestQueue with a queue on the
        // cookie stack; from then on getRequestQueue() also returns the cookie queue, carrying the
        // latest cookie.
        if (mCookieStack == null) {
            mCookieStack = new CustomHurlStack(cookie);
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), mCookieStack);
        }
        mCookieStack.cookie = cookie;
		return mRequestQueue;
	}

    public Picasso getImageLoader() {
        return imageLoader;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
        refreshUserData = false;
        imageLoader = new Picasso.Builder(this)
                .downloader(new BasicAuthPicassoLoader(this))
                .build();

		fontFaceIntro = Typeface.createFromAsset(getAssets(), "fonts/Intro_Inline.ttf");

		DisplayMetrics display = getApplicationContext().getResources().getDisplayMetrics();
		width = display.widthPixels;
		height = display.heightPixels;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only orientation is refreshed here; width and height keep their onCreate values, and
		// orientation stays 0 until the first configuration change.
		orientation = newConfig.orientation;
	}

}
