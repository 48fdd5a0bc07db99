/*
 * Runs a login screen that takes credentials either typed into a form or supplied by social
 * sign-in pages shown in a WebView. The form button and both social paths end in
 * NetUtil.initLogin. Its success callback starts a phone-verification check: an unverified phone
 * detours through FlagsActivity and then resubmits, while a verified one returns the Login to the
 * caller as the activity result. Social pages may open a popup WebView over the content, and
 * closing it fetches the social user's data with the session cookie and fills the form. The fields
 * sm_type and newWebView are shared by the listeners, the key handling and both web clients.
 */
package com.quaravo.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;
import com.quaravo.app.fragments.LoginFragment;
import com.quaravo.app.interfaces.ILoginCallback;
import com.quaravo.app.interfaces.ISocialGetDataUserCallback;
import com.quaravo.app.models.Login;
import com.quaravo.app.models.social.SocialData;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;
import com.quaravo.app.validation.FlagsActivity;
import com.quaravo.app.validation.IPhoneValidatedCallback;
import com.quaravo.app.validation.PhoneVerifiedModel;

/**
 * Implements three callback interfaces so the network helpers report login and phone-verification
 * results back to this same instance.
 */
public class LoginActivity extends BaseActivity implements LoginFragment.OnLoginListener,ILoginCallback,IPhoneValidatedCallback
{
    private static String TAG = LoginActivity.class.getSimpleName();

    private WebView webButtons;
    private EditText etLogin;
    private EditText etPassword;
    private Button btSubmit;
    private Button btRegister;
    private TextView tvRecoverPass;

    /**
     * Holds the last intercepted appLogin URL with the device UID appended; it is only read while
     * that URL is parsed in shouldOverrideUrlLoading.
     */
    private String appUrl = "";
    private String sm_type = "";

    /**
     * Popup created by onCreateWindow, or null when none is open; onKeyDown uses this to decide
     * whether Back belongs to the popup.
     */
    private WebView newWebView;

    private View.OnClickListener onForgotPass = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Hands a fixed page to whatever app handles ACTION_VIEW, so it opens outside this
            // activity's WebViews.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/forgot"));
            startActivity(browserIntent);
        }
    };
    private View.OnClickListener onLoginListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The wait dialog stays up until onCompleteWithError, OnCompleteValidatedOK or
            // OnCompleteValidatedKO hides it; onCompleteOK leaves it shown.
            showDialog(getString(R.string.wait));
            // sm_type is empty for a plain form login and holds "fb" or "gplus" once a social page
            // has finished loading in this activity, until its popup is closed or a login fails.
            NetUtil.initLogin(LoginActivity.this, LoginActivity.this,etLogin.getText().toString(),etPassword.getText().toString(),sm_type);
        }
    };
    private View.OnClickListener onRegisterListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The login screen is not finished here, so Back from registration returns to it.
            registerOk();
        }
    };

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.login_layout);
    	super.onCreate(savedInstanceState);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    	webButtons = (WebView)findViewById(R.id.webButtons);
        // Drops cached files so the social buttons page is fetched again each time the activity is
        // created.
        webButtons.clearCache(true);
        // The popup in onCreateWindow sets the same agent string, so both views identify
        // themselves alike.
        webButtons.getSettings().setUserAgentString("storeAgent/1.0");
        webButtons.setBackgroundColor(Color.TRANSPARENT);
	    webButtons.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		webButtons.setWebViewClient(new SocialButtonstWebViewClient());
        webButtons.setWebChromeClient(new MyWebChromeClient());
        webButtons.getSettings().setJavaScriptEnabled(true);
        webButtons.getSettings().setSavePassword(false);
        webButtons.getSettings().setDomStorageEnabled(true);
        webButtons.getSettings().setAppCacheEnabled(true);
        webButtons.getSettings().setSaveFormData(false);

        // Both settings are needed for window.open calls to reach MyWebChromeClient.onCreateWindow
        // rather than load in this view.
        webButtons.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webButtons.getSettings().setSupportMultipleWindows(true);

        // onPageStarted and onPageFinished toggle the progress bar only for this exact URL.
        webButtons.loadUrl(AppConstants.LOGIN_SOCIAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // setAcceptThirdPartyCookies exists only from API 21; older versions accept
            // third-party cookies by default.
            cookieManager.setAcceptThirdPartyCookies(webButtons, true);
        }
        CookieManager.getInstance().setAcceptCookie(true);

        etLogin = (EditText)findViewById(R.id.etLogin);
        etPassword = (EditText)findViewById(R.id.etPassword);
        btSubmit = (Button)findViewById(R.id.btSubmit);
        btRegister = (Button)findViewById(R.id.btRegister);
        btSubmit.setOnClickListener(onLoginListener);
        btRegister.setOnClickListener(onRegisterListener);
        tvRecoverPass = (TextView)findViewById(R.id.tvRecoverPass);
        tvRecoverPass.setOnClickListener(onForgotPass);
    }

    @Override
    public void onCompleteOK(Login login) {
        // The dialog stays shown and the Login goes on to the phone check, whose answer arrives in
        // OnCompleteValidatedOK or OnCompleteValidatedKO.
        NetUtil.userPhoneIsVerfied(this,this,login);
    }

    @Override
    public void onCompleteWithError(String message) {
        hideDialog();
        // loginKo also clears any popup and the social type, so a retry starts from the buttons
        // page.
        loginKo(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);

        return true;
    }


    @Override
	public void loginOK(Login login)
	{
        // Returns the Login under the "login" extra with RESULT_OK, which a caller that used
        // startActivityForResult reads in its onActivityResult.
        Intent result = new Intent();
        result.putExtra("login", login);
        setResult(RESULT_OK, result);
        finish();

	}
	@Override
	public void loginKo(String msg)
    {
		createAlertInfo(this, msg, false);

        // 666 is the id given to the popup WebView in onCreateWindow. After a failed login the
        // popup is dropped, the social type is forgotten and the social buttons are reloaded, so
        // the user can retry with either form.
        if (findViewById(666)!=null)
        {
            // addContentView placed the popup under android.R.id.content, so it is removed from
            // that container.
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            rootView.removeView(newWebView);
            if (newWebView != null) // null once a window the popup opened has closed
                newWebView.destroy();
            newWebView = null;
        }
        sm_type = "";
        webButtons.loadUrl(AppConstants.LOGIN_SOCIAL);
	}

    @Override
    public void registerOk()
    {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks the popup's history, then closes the popup, and the social type its
        // pages set is forgotten. The event is consumed either way, so the activity stays open
        // while a popup exists.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && newWebView!=null)
        {
            if (newWebView.canGoBack())
                newWebView.goBack();
            else
            {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(newWebView);
                // destroy comes after removeView, since a WebView must be detached from the view
                // hierarchy before it is destroyed.
                newWebView.destroy();
                newWebView = null;
                sm_type = "";

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set on webButtons and on each popup, so appLogin interception and sm_type detection apply in
     * both.
     */
    private class SocialButtonstWebViewClient extends WebViewClient
    {
    	/**
    	 * This and the next two overrides only delegate to the default behaviour.
    	 */
    	@Override
    	public void doUpdateVisitedHistory(WebView view, String url,boolean isReload) {
    		super.doUpdateVisitedHistory(view, url, isReload);
    	}
    	@Override
    	public void onLoadResource(WebView view, String url) {
    		super.onLoadResource(view, url);
    	}
    	@Override
    	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    		return super.shouldInterceptRequest(view, url);
    	}
    	@Override
    	public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, 	String host, 	String realm)
    	{
    		handler.proceed("HTTP_AUTH_USER","HTTP_AUTH_PASSWORD");
    	}
    	@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// The client also serves popups but always acts on webButtons; only the buttons page
    		// itself hides it behind the progress bar.
    		if (url.equals(AppConstants.LOGIN_SOCIAL)) {

					findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					webButtons.setVisibility(View.INVISIBLE);

			}
    		super.onPageStarted(view, url, favicon);
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
            // The checks run in order, so a URL containing both words ends as "gplus", and one
            // containing neither leaves sm_type unchanged.
            if (url.contains("facebook")) sm_type = "fb";
            if (url.contains("google")) sm_type = "gplus";

	    	if (url.equals(AppConstants.LOGIN_SOCIAL)){
                findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
	    		webButtons.setVisibility(View.VISIBLE);
	    	}
	    	super.onPageFinished(view, url);
    	}

		@Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
            // Replaces the failed page with a blank one in whichever view reported it.
            view.loadUrl("about:blank");
    		super.onReceivedError(view, errorCode, description, failingUrl);    }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Shows a blank page, then the default handling, which cancels the load.
            view.loadUrl("about:blank");

			super.onReceivedSslError(view, handler, error);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean overrideVal = false;
			// The social login page hands the credentials back in the "appLogin" URL
			if(url.contains("appLogin") && isLoginHost(url)){
				// Example: ".../appLogin?user=ana&pass=k7" with UID "u1" gives login "ana" and
				// password "k7u1", because the UID lands at the end of the last parameter. Both
				// markers must be present, since without one the split yields a single element and
				// index 1 throws.
				appUrl = url + Util.getUIDfromDevice(LoginActivity.this);
				String loginString = appUrl.split("user=")[1];
				String passString   = appUrl.split("pass=")[1];
				loginString = loginString.split("&")[0];
				passString = passString.split("&")[0];
				etLogin.setText(loginString);
				etPassword.setText(passString);
				// callOnClick runs onLoginListener directly, so these credentials take the same
				// path as typed ones, with the current sm_type.
				btSubmit.callOnClick();
				// The login is sent by the app, so the WebView does not load the URL itself.
				overrideVal = true;
			}
			else
				overrideVal = super.shouldOverrideUrlLoading(view, url);
			return overrideVal;
		}

		/**
		 * Compares hosts only, ignoring case, scheme, port and path; a URL with no host never
		 * matches, and a null expected host rejects every URL.
		 */
		private boolean isLoginHost(String url) {
			String expected = Uri.parse(AppConstants.LOGIN_SOCIAL).getHost();
			String host = Uri.parse(url).getHost();
			return expected != null && expected.equalsIgnoreCase(host);
		}
    }


    /**
     * Receives window requests, alerts and window closes from webButtons and from each popup it
     * creates.
     */
    private class MyWebChromeClient extends WebChromeClient
    {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {

            newWebView = new WebView(view.getContext());
            newWebView.setId(666);
            android.widget.LinearLayout.LayoutParams layoutParamsControl = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

            // Stacks the popup at full size over the existing layout inside android.R.id.content.
            addContentView(newWebView, layoutParamsControl);

            WebSettings newWebSettings = newWebView.getSettings();

            newWebSettings.setUserAgentString("storeAgent/1.0");

            newWebSettings.setJavaScriptEnabled(true);
            newWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            newWebSettings.setDomStorageEnabled(true);
            newWebSettings.setSupportMultipleWindows(true);
            // Reusing this client makes the popup's own window requests and its close call come
            // back to this instance.
            newWebView.setWebChromeClient(this);

            newWebView.setWebViewClient(new SocialButtonstWebViewClient());
            // The transport hands the new view to WebView, which loads the requested page in it;
            // returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            // Alerts are confirmed at once without any UI, so page scripts never wait on them.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
        	return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onCloseWindow(WebView window)
        {
            // The PHPSESSID value that NetUtil reads for the shop host is copied into the cookie
            // store and also passed to getSocialUserData, so the data request carries the session
            // the popup set up.
            String phpSessID = NetUtil.getCookie("www.shop.example","PHPSESSID");

            CookieManager cookieManager = CookieManager.getInstance();

            String cookieString = "PHPSESSID="+phpSessID;

            cookieManager.setCookie("*.*shop.example", cookieString);
            CookieSyncManager.getInstance().sync();


            // The popup is removed only if it is still attached, but the user-data request below
            // runs in every case.
            if (findViewById(666)!=null)
            {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(newWebView);
                if (newWebView != null) // null once a window the popup opened has closed
                    newWebView.destroy();
                newWebView = null;
            }

            NetUtil.getSocialUserData(LoginActivity.this,new ISocialGetDataUserCallback()
            {
                @Override
                public void onCompleteSocialGetDataUserOK(SocialData data)
                {

                    // The social account id becomes the password and its email the login, and
                    // sm_type comes from the returned data rather than from page URLs.
                    String pass = data.getData().getId();
                    String email = data.getData().getEmail();
                    sm_type = data.getData().getType();
                    etLogin.setText(email);
                    etPassword.setText(pass);
                    btSubmit.callOnClick();
                }

                @Override
                public void onCompleteSocialGetDataUserWithError(String error) {
                    // loginKo shows the error and reloads the buttons page.
                    loginKo(error);
                }
            },cookieString);
            super.onCloseWindow(window);
        }

    }
    @Override
    public void OnCompleteValidatedOK(PhoneVerifiedModel model, Login login)
    {
        hideDialog();
        if (!model.isPhoneIsVerified())
        {
            Intent i = new Intent(this,FlagsActivity.class);
            // VALIDATION_REQUEST is matched in onActivityResult. A RESULT_OK from FlagsActivity
            // re-runs the login, which checks verification again.
            startActivityForResult(i, AppConstants.VALIDATION_REQUEST);
        }
        else
        {
            hideDialog();
            // Only a verified phone ends the screen with a result.
            loginOK(login);
        }
    }

    @Override
    public void OnCompleteValidatedKO(String error) {
        hideDialog();
        // Only the dialog closes; unlike loginKo, the form, popup and sm_type are left as they
        // were.
        createAlertInfo(this,error,false);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes and a cancelled FlagsActivity are ignored, leaving the
        // user on the form.
        if (requestCode == AppConstants.VALIDATION_REQUEST)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                // Resubmits whatever the fields and sm_type hold now.
                btSubmit.callOnClick();
            }
        }
    }
}
