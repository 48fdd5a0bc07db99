/*
 * Drives a sign-up form that doubles as a profile editor when started with the boolean extra
 * "edit". In sign-up mode an embedded WebView shows social login buttons. Closing a popup it
 * opened, or a redirect carrying query parameters, fills login, email, social id and sm_type, and
 * sets isSocialAuth so the register button calls the social create call instead of the password
 * one. In edit mode the form is filled from NetUtil.initGetUserData, and each field gets its own
 * send button that calls NetUtil.editUser; the mobile number first passes through FlagsActivity,
 * and the avatar goes through pick, crop, upload and cut. Network results come back through the
 * callback methods this activity implements, which hide the wait dialog and show alerts.
 */
package com.quaravo.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.quaravo.app.AppConstants;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.fragments.DatePickerFragment;
import com.quaravo.app.interfaces.ICreateUserCallback;
import com.quaravo.app.interfaces.ICutAvatarCallback;
import com.quaravo.app.interfaces.IEditAvatarCallback;
import com.quaravo.app.interfaces.IEditUserCallback;
import com.quaravo.app.interfaces.IGetUserDataCallback;
import com.quaravo.app.interfaces.ISocialGetDataUserCallback;
import com.quaravo.app.models.Avatar;
import com.quaravo.app.models.CreateUser;
import com.quaravo.app.models.StoreModel;
import com.quaravo.app.models.UserData;
import com.quaravo.app.models.social.Data;
import com.quaravo.app.models.social.SocialData;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;
import com.quaravo.app.validation.FlagsActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Implements the create-user, user-data, date-picker and edit-user callbacks; several of these
 * share method names, so onCompleteOK and onCompleteWithError are overloaded by argument type
 * (CreateUser, UserData, String).
 */
public class RegisterActivity extends BaseActivity implements ICreateUserCallback, IGetUserDataCallback,
        DatePickerFragment.OnDateSelectedListener, IEditUserCallback {

    private static String TAG = RegisterActivity.class.getSimpleName();
    private boolean[] fieldsChangedList = new boolean[4];
    private int fieldsChanged;
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private String filePath;
    private int chooserType;
    /**
     * Social network type sent with the social create call. It is written by onPageFinished from
     * the URL, by the redirect's sm_type parameter and by the social data fetched when the popup
     * closes, and whichever of these runs last wins.
     */
    public String sm_type = "";

    private WebView webButtons;

    private EditText etLogin, etPassword, etMobile, etEmail, etName, etSurName, etGlasesCode, etBirthDate, etAlpha;
    private LinearLayout layoutAvatar;
    private CardView layoutVXMASK;
    private ImageView ivAvatar;
    private Spinner spSex;
    private Button btRegister, btSendName, btSendSex, btSendBirthDate, btSendMobile, btSendAvatar;
    private ImageButton ibScan;

    /**
     * isEditing selects profile-edit mode from the launch intent. isSocialAuth becomes true once
     * social data have arrived; it makes the register button call initCreateSocialUser and makes
     * onRegisterOk show the plain success text.
     */
    private boolean isEditing = false, isSocialAuth = false;

    /**
     * socialID holds the sm_id parameter or the social data id passed to the social create call;
     * both fields start empty, so any value not received is sent as an empty string.
     */
    private String socialID = "", avatarUrl = "";

    private TextView tvTermsAndConditions;

    /**
     * Rejects a whole inserted chunk if any character in it is not a letter or digit: returning ""
     * replaces the insertion with nothing, and returning null keeps it unchanged. Typing "ab1" key
     * by key passes, while pasting "ab-1" inserts nothing at all; Unicode letters such as "ñ"
     * count as letters.
     */
    InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        fieldsChanged = 0;
        isEditing = false;

        setContentView(R.layout.register_layout);
        super.onCreate(savedInstanceState);
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_pane_close);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appbackground));
        // The toolbar close icon finishes the activity without sending anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webButtons = (WebView) findViewById(R.id.webButtons);
        webButtons.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webButtons.setVerticalScrollBarEnabled(true);
        webButtons.setHorizontalScrollBarEnabled(true);
        // The cache is cleared on every creation, so the social buttons page is fetched fresh each
        // time.
        webButtons.clearCache(true);
        // The same fixed user agent is set on popup windows in onCreateWindow.
        webButtons.getSettings().setUserAgentString("storeAgent/1.0");
        // setAcceptThirdPartyCookies exists only from Lollipop on; older versions keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webButtons, true);
        }
        webButtons.setBackgroundColor(Color.TRANSPARENT);
        webButtons.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // These clients drive the progress bar, popups and sign-up redirect, and the same client
        // types are attached to every popup WebView.
        webButtons.setWebViewClient(new SocialButtonstWebViewClient());
        webButtons.setWebChromeClient(new MyWebChromeClient());

        webButtons.getSettings().setJavaScriptEnabled(true);
        webButtons.getSettings().setSavePassword(false);
        webButtons.getSettings().setDomStorageEnabled(true);
        webButtons.getSettings().setAppCacheEnabled(true);
        webButtons.getSettings().setSaveFormData(false);
        // Together with multiple-window support, this lets a page's window.open reach
        // MyWebChromeClient.onCreateWindow instead of loading the popup URL in place.
        webButtons.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webButtons.getSettings().setSupportMultipleWindows(true);
        // This exact URL is compared in onPageStarted and onPageFinished to toggle the progress
        // bar, and it is reloaded after a sign-up redirect, so all of these must stay identical.
        webButtons.loadUrl(AppConstants.LOGIN_SOCIAL + "&sign_up=1");


        layoutAvatar = (LinearLayout) findViewById(R.id.layoutAvatar);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        ivAvatar.setOnClickListener(onAvatarChangeListener);
        // The avatar row stays hidden during sign-up and is shown only in edit mode; tapping the
        // image starts Crop.pickImage, whose result arrives in onActivityResult.
        layoutAvatar.setVisibility(View.GONE);

        spSex = (Spinner) findViewById(R.id.spSex);
        // Spinner positions are sent as numbers: the sign-up calls pass getSelectedItemPosition,
        // and the edit screen sends it as the gender value. The order of sex_array therefore
        // matters; onCompleteOK(UserData) selects 2 for male and 1 otherwise, and btSendSex
        // ignores position 0.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.sex_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_text);
        spSex.setAdapter(adapter);

        layoutVXMASK = (CardView) findViewById(R.id.layoutVXMASK);
        ibScan = (ImageButton) findViewById(R.id.btQRscan);
        ibScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isBarcodeScannerInstalled(RegisterActivity.this)) {
                    // The scan result comes back to onActivityResult with request code 0.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                    startActivityForResult(intent, 0);
                } else {
                    // Without a scanner app, the store page for one opens instead, and no code is
                    // filled.
                    Intent DownloadZxing = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
                    startActivity(DownloadZxing);

                }
            }
        });

        etBirthDate = (EditText) findViewById(R.id.etBirthDate);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etLogin = (EditText) findViewById(R.id.etLogin);
        tvTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);

        // Creamos el texto con enlaces foramteados
        Spanned TermsAndConditions = Html.fromHtml(
                getResources().getString(R.string.accept_terms, "http://www.appsite.example/terms-and-conditions", "http://www.appsite.example/legal"));

        tvTermsAndConditions.setText(TermsAndConditions);
        // Without LinkMovementMethod the links in the HTML text would show but would not respond
        // to taps.
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        etEmail = (EditText) findViewById(R.id.etEmail);
        etGlasesCode = (EditText) findViewById(R.id.etGlasesCode);
        etName = (EditText) findViewById(R.id.etName);
        etSurName = (EditText) findViewById(R.id.etSurName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        // The password field accepts only letters and digits, through filter.
        etPassword.setFilters(new InputFilter[]{filter});
        // TYPE_NULL keeps the keyboard away, so the date can be entered only through the picker
        // opened on click.
        etBirthDate.setInputType(InputType.TYPE_NULL);

        btRegister = (Button) findViewById(R.id.btRegister);
        btSendName = (Button) findViewById(R.id.btSendName);
        btSendSex = (Button) findViewById(R.id.btSendSex);
        btSendBirthDate = (Button) findViewById(R.id.btSendBirthDate);
        btSendMobile = (Button) findViewById(R.id.btSendMobile);
        btSendAvatar = (Button) findViewById(R.id.btSendAvatar);

        btRegister.setOnClickListener(onRegisterListener);
        etBirthDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current text is passed so the picker can start from the shown date; the
                // chosen date comes back through returnDate.
                callDatePicker(etBirthDate.getText().toString());
            }
        });

        Intent args = getIntent();
        if (args != null) {
            // A missing extra means sign-up mode.
            isEditing = args.getBooleanExtra("edit", false);

            if (isEditing) {
                // Email and login cannot be edited here; they are still filled from the server
                // profile in onCompleteOK(UserData).
                etEmail.setInputType(InputType.TYPE_NULL);
                etEmail.setEnabled(false);

                etLogin.setInputType(InputType.TYPE_NULL);
                etLogin.setEnabled(false);

                btSendAvatar.setVisibility(View.VISIBLE);
                btSendName.setVisibility(View.VISIBLE);
                btSendSex.setVisibility(View.VISIBLE);
                btSendBirthDate.setVisibility(View.VISIBLE);
                btSendMobile.setVisibility(View.VISIBLE);

                // The password and social sections are hidden because edits go through the
                // per-field send buttons and editUser, not through the create calls.
                findViewById(R.id.pass_layout).setVisibility(View.GONE);
                findViewById(R.id.social_layout).setVisibility(View.GONE);

                layoutAvatar.setVisibility(View.VISIBLE);
                layoutVXMASK.setVisibility(View.GONE);
                tvTermsAndConditions.setVisibility(View.GONE);
                btRegister.setText(R.string.send);

                // Fetches the profile. Success arrives in onCompleteOK(UserData), which fills the
                // form and wires the send buttons; failures arrive in one of the error callbacks.
                NetUtil.initGetUserData(this, this);
            } else {
                // Offline, the social section is hidden and only the password form remains.
                if (!Util.isConnectionAvailable(this)) {
                    findViewById(R.id.social_layout).setVisibility(View.GONE);
                }
            }
        } else {
            if (!Util.isConnectionAvailable(this)) {
                findViewById(R.id.social_layout).setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener onAvatarChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Crop.pickImage(RegisterActivity.this);
        }
    };

    /**
     * Set only by a successful crop in handleCrop and read by btSendAvatar as the upload source;
     * it stays null until the user crops an image.
     */
    private Uri uriNewAvatar = null;

    /**
     * Two-outcome callback for a crop operation; neither method carries data.
     */
    public interface ICropOperationCallback {
        void onCompleteCropOperationCallbackKO();

        void onCompleteCropOperationCallbackOK();
    }

    private void beginCrop(Uri source) {
        // The file name in the cache directory is fixed, so each crop overwrites the previous one;
        // asSquare forces a 1:1 crop box.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Other result codes, such as a cancelled crop, leave the avatar and uriNewAvatar
        // unchanged.
        if (resultCode == RESULT_OK) {
            // The old image is dropped before the new bitmap is set.
            ivAvatar.setImageDrawable(null);
            /**
             * After taking a cropped picture.
             */
            uriNewAvatar = Crop.getOutput(result);

            Bitmap bmp = Util.getCropImageSize(uriNewAvatar);
            ivAvatar.setImageBitmap(bmp);
            hideDialog();
        } else if (resultCode == Crop.RESULT_ERROR) {
            hideDialog();
            // The crop library's error message is shown as it is.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener onRegisterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean allEditTextsValidated;
            boolean isValidEmail;

            // In edit mode this listener does nothing; profile changes go through the per-field
            // send buttons.
            if (!isEditing) {

                // Social sign-up requires only login and email, with no password and no email
                // pattern check.
                if (isSocialAuth) {

                    // validateEditTexts checks every field before returning, so all empty fields
                    // are marked at once.
                    allEditTextsValidated = validateEditTexts(etLogin, etEmail);

                    if (!allEditTextsValidated) {
                        return;
                    } else {

                        showDialog(getResources().getString(R.string.wait));
                        // Sends every form field plus socialID, avatarUrl and sm_type; the sex is
                        // sent as the spinner position, and the result comes back through the
                        // create-user callbacks.
                        NetUtil.initCreateSocialUser(RegisterActivity.this, RegisterActivity.this,
                                etMobile.getText().toString(), etName.getText().toString(), etSurName.getText().toString(),
                                etBirthDate.getText().toString(), spSex.getSelectedItemPosition(),
                                etLogin.getText().toString(),
                                socialID, etEmail.getText().toString(), etGlasesCode.getText().toString(), avatarUrl, sm_type);
                    }
                } else {
                    // Password sign-up requires login, password and email, and then a valid email
                    // pattern; optional fields are sent even when empty.
                    allEditTextsValidated = validateEditTexts(etLogin,
                            etPassword, etEmail);

                    if (!allEditTextsValidated) {
                        return;
                    } else {
                        // The email format is checked only after all required fields are filled;
                        // for example, an empty password stops the flow before any pattern error
                        // is shown.
                        isValidEmail = isValidEmail(etEmail);
                        if (!isValidEmail) {
                            return;
                        }

                        showDialog(getResources().getString(R.string.wait));
                        NetUtil.initCreateUser(RegisterActivity.this, RegisterActivity.this,
                                etMobile.getText().toString(), etName.getText().toString(), etSurName.getText().toString(),
                                etBirthDate.getText().toString(), spSex.getSelectedItemPosition(),
                                etLogin.getText().toString(),
                                etPassword.getText().toString(), etEmail.getText().toString(), etGlasesCode.getText().toString());
                    }
                }
            }
        }

    };

    /**
     * Holds the current popup WebView, if any; onKeyDown and onCloseWindow use it to take the
     * popup down. A popup opened from a popup replaces this single reference.
     */
    private WebView newWebView;

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {

            // The popup covers the whole content area on top of the form and carries the fixed id
            // 667, which onCloseWindow looks up.
            newWebView = new WebView(view.getContext());
            newWebView.setId(667);
            LinearLayout.LayoutParams layoutParamsControl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(newWebView, layoutParamsControl);

            WebSettings webSettings = newWebView.getSettings();

            webSettings.setUserAgentString("storeAgent/1.0");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(true);

            // Because this client is reused, popups opened from the popup also come here, and
            // closing any of them triggers the social data fetch.
            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new SocialButtonstWebViewClient());

            // Passing the new WebView through the transport and sending the message attaches the
            // popup; returning true tells WebView that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts are confirmed at once without a dialog, so page scripts go on and the user
            // sees nothing.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Closing the popup is taken as the end of the social login: once its social data arrive,
         * the register button uses the social create call instead of the password one.
         */
        @Override
        public void onCloseWindow(WebView window) {
            // The lookup by id skips removal when the popup is already gone, for example after the
            // back key removed it.
            if (findViewById(667) != null) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(newWebView);
                if (newWebView != null) // null once a window the popup opened has closed
                    newWebView.destroy();
                newWebView = null;
            }


            // The session cookie read through NetUtil is copied into WebView's CookieManager and
            // synced before the social data request, which is given the same "PHPSESSID=" string.
            String cookie = NetUtil.getCookie("www.appsite.example", "PHPSESSID");
            CookieManager cookieManager = CookieManager.getInstance();
            cookie = "PHPSESSID=" + cookie;
            cookieManager.setCookie("*.*appsite.example", cookie);
            CookieSyncManager.getInstance().sync();
            // The fetch runs after every popup close, whether or not the login in it finished.
            NetUtil.getSocialUserData(RegisterActivity.this, new ISocialGetDataUserCallback() {
                @Override
                public void onCompleteSocialGetDataUserOK(SocialData socialData) {

                    String name = "", surname = "", email = "", social = "", userName = "";

                    Data data = socialData.getData();
                    // With no data object the form, socialID and the sign-up mode stay as they are.
                    if (data != null) {
                        name = data.getId();
                        email = data.getEmail();
                        name = data.getName();
                        surname = data.getSurname();
                        social = data.getId();
                        userName = data.getUsername();
                        String fullname = name;
                        // Login falls back to the name when the social account has no username.
                        if (!TextUtils.isEmpty(userName)) {
                            etLogin.setText(userName);
                        } else {
                            etLogin.setText(fullname);
                        }

                        // The type from the social data overrides the value guessed from page URLs
                        // in onPageFinished.
                        sm_type = socialData.getData().getType();
                        etEmail.setText(email);
                        socialID = social;
                        isSocialAuth = true;
                    }
                }

                @Override
                public void onCompleteSocialGetDataUserWithError(String errorDescription) {
                    // An error is shown, but the form and the sign-up mode stay unchanged.
                    createAlertInfo(RegisterActivity.this, errorDescription, false);
                }
            }, cookie);

            super.onCloseWindow(window);
        }

    }

    /**
     * Watches the social buttons page and its popups: it shows a progress bar while the buttons
     * page loads, guesses sm_type from finished URLs and captures the sign-up redirect in
     * shouldOverrideUrlLoading.
     */
    private class SocialButtonstWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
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
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

            // HTTP authentication challenges are answered with a fixed user name and password
            // instead of asking the user.
            handler.proceed("<HTTP_AUTH_USER>", "<HTTP_AUTH_PASSWORD>");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the buttons page itself shows the spinner and hides the WebView; popup loads
            // leave both alone.
            if (url.equals(AppConstants.LOGIN_SOCIAL + "&sign_up=1")) {
                findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                webButtons.setVisibility(View.INVISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // These are substring checks on the finished URL; a URL containing both words ends as
            // "gplus" because that check runs last.
            if (url.contains("facebook")) {
                sm_type = "fb";
            }
            if (url.contains("google")) {
                sm_type = "gplus";
            }
            if (url.equals(AppConstants.LOGIN_SOCIAL + "&sign_up=1")) {
                findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
                webButtons.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The failing page is replaced with a blank one, so the platform error page does not
            // show in the transparent buttons area.
            view.loadUrl("about:blank");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The superclass default cancels the load on a certificate error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean ret = true;

            // The social sign-up redirect carries the user data as query parameters
            if (url.contains("CreateUserBySocialNetwork") && isSignUpServerUrl(url)) {
                try {
                    // Each query parameter is read in order; names match ignoring case, and
                    // unknown names are ignored.
                    List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                    String name = "", userName = "";
                    for (NameValuePair param : params) {
                        System.out.println("param " + param.getName() + " : " + param.getValue());
                        if (param.getName().equalsIgnoreCase("email"))
                            etEmail.setText(param.getValue());
                        if (param.getName().equalsIgnoreCase("username"))
                            userName = param.getValue();
                        // name keeps the value plus a space, and surname is appended to it, so
                        // name=Ana&surname=Ruiz gives "Ana Ruiz". A name parameter after the
                        // surname starts over, giving "Ana ".
                        if (param.getName().equalsIgnoreCase("name"))
                            name = param.getValue() + " ";
                        if (param.getName().equalsIgnoreCase("surname"))
                            name = name + param.getValue();
                        if (param.getName().equalsIgnoreCase("sm_type"))
                            sm_type = param.getValue();
                        if (param.getName().equalsIgnoreCase("sm_id"))
                            socialID = param.getValue();
                    }
                    // Set whenever the redirect parses, even if some parameters were absent.
                    isSocialAuth = true;
                    // Login prefers username, then the combined name; if both are empty, the login
                    // field keeps its current text.
                    if (!TextUtils.isEmpty(userName)) {
                        etLogin.setText(userName);
                    } else {
                        if (!TextUtils.isEmpty(name)) {
                            etLogin.setText(name);
                        }
                    }

                } catch (URISyntaxException e) {
                    // A malformed URL is only logged: no field or flag changes, but the buttons
                    // page is still reloaded below.
                    e.printStackTrace();
                }

                // Reloads the buttons page and returns false, which lets the WebView go on
                // handling the redirect URL itself.
                webButtons.loadUrl(AppConstants.LOGIN_SOCIAL + "&sign_up=1");
                ret = false;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        private boolean isSignUpServerUrl(String url) {
            // Compares hosts ignoring case. It returns false when LOGIN_SOCIAL has no host, or
            // when url has none, because equalsIgnoreCase(null) is false. A link to another host
            // that merely contains the marker is therefore loaded normally.
            String expectedHost = Uri.parse(AppConstants.LOGIN_SOCIAL).getHost();
            String host = Uri.parse(url).getHost();
            return expectedHost != null && expectedHost.equalsIgnoreCase(host);
        }
    }


    /**
     * Marks each empty field with the mandatory error and clears the error on filled ones;
     * whitespace counts as filled, so " " passes. Returns false if any field was empty.
     */
    private boolean validateEditTexts(EditText... et) {
        boolean isValidated = true;

        for (EditText editText : et) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.setError(getString(R.string.mandatory));
                isValidated = false;
            } else {
                editText.setError(null);
            }
        }

        return isValidated;
    }

    /**
     * Uses Android's email pattern; on failure it shows the same mandatory message as an empty
     * field.
     */
    private boolean isValidEmail(EditText et) {
        boolean isValidated = true;
        if (!Patterns.EMAIL_ADDRESS.matcher(et.getText().toString()).matches()) {
            et.setError(getString(R.string.mandatory));
            isValidated = false;
        } else {
            et.setError(null);
        }

        return isValidated;
    }

    /**
     * True for five or more characters: "abcd" fails and "abcde" passes.
     */
    private boolean checkPassLength(EditText etPass) {
        String pass = etPass.getText().toString();
        return pass.length() >= 5;
    }

    /**
     * Case-sensitive exact match of the login and password text.
     */
    private boolean checkPassIfSameThatLogin(EditText etLogin, EditText etPass) {
        return ((etLogin.getText().toString()).equals(etPass.getText().toString()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches by request code: pick and then crop for the avatar, 0 for the barcode
        // scanner, and VALIDATION_REQUEST for the mobile number.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // A picked image goes straight into the square crop.
            beginCrop(intent.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Crop results go to handleCrop for every result code; it acts on OK and on errors.
            handleCrop(resultCode, intent);
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // The scanned text fills the code field as it is.
            etGlasesCode.setText(intent.getStringExtra("SCAN_RESULT"));
        } else if (requestCode == AppConstants.VALIDATION_REQUEST && resultCode == RESULT_OK) {
            showDialog(getResources().getString(R.string.wait));
            // Sent as field "tlf" with the current mobile text; the outcome arrives in
            // onCompleteEditUserOK or an edit error callback.
            NetUtil.editUser(RegisterActivity.this, this, "tlf", etMobile.getText().toString());
        }
    }

    /**
     * Opens DatePickerFragment with the current text under "dateString"; the fragment reports back
     * through returnDate.
     */
    private void callDatePicker(String dateString) {

        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString("dateString", dateString);
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void returnDate(String date) {
        setDate(date);
    }

    public void setDate(String dateString) {
        // Does nothing if the date field has not been looked up yet.
        if (etBirthDate != null)
            etBirthDate.setText(dateString);
    }

    public void onRegisterOk() {
        hideDialog();
        // Social sign-ups get the plain success text and password sign-ups the text about
        // confirmation; both alerts are created with true.
        if (isSocialAuth) {
            createAlertInfo(this, getResources().getString(R.string.register_ok), true);
        } else {
            createAlertInfo(this, getResources().getString(R.string.register_ok_confirm), true);
        }
    }

    @Override
    public void onCompleteOK(CreateUser createUser) {
        onRegisterOk();
    }

    public void onRegisterKo(String error) {
        hideDialog();
        createAlertInfo(this, error, false);
    }

    @Override
    public void onCompleteWithError(CreateUser error) {
        // A non-empty description is shown as an alert; otherwise, the missing argument names are
        // matched against the form fields.
        if (!TextUtils.isEmpty(error.getErrorDescription()))
            onRegisterKo(error.getErrorDescription());
        else {
            hideDialog();
            if (error.getMissingArgs() != null && error.getMissingArgs().size() > 0) {
                // Walks only the direct children of the layout's root view, so fields nested
                // deeper are not reached through their tags.
                View v = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {

                    View nextChild = ((ViewGroup) v).getChildAt(i);
                    for (String missingArg : error.getMissingArgs()) {
                        // Any missing name containing "Birth" marks the birth date field, looked
                        // up by id; for example, "BirthDate" marks etBirthDate on each pass of the
                        // child loop.
                        if (missingArg.contains("Birth")) {
                            ((EditText) v.findViewById(R.id.etBirthDate)).setError(getString(R.string.arg_no_valid));
                        } else {
                            // Other names must equal a child's tag, ignoring case, and only
                            // EditText children get the error; for example, "email" marks the
                            // child tagged "Email".
                            if (!TextUtils.isEmpty(nextChild.getTag().toString()) && missingArg.equalsIgnoreCase(nextChild.getTag().toString())) {
                                if (nextChild instanceof EditText) {
                                    ((EditText) nextChild).setError(getString(R.string.arg_no_valid));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the edit form from the server profile and wires the per-field send buttons; the
     * register button is hidden because each field is sent on its own.
     */
    @Override
    public void onCompleteOK(UserData user) {

        // The avatar value is a path appended to the site root.
        String urlImage = "http://www.appsite.example" + user.getAvatar();

        btRegister.setVisibility(View.GONE);

        ApplicationController.getInstance().getImageLoader()
                .load(urlImage)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivAvatar);

        layoutAvatar.setVisibility(View.VISIBLE);
        etLogin.setText(user.getUsername());
        etEmail.setText(user.getEmail());
        etName.setText(user.getName());
        String userDate = user.getBirthDate();
        // Placeholder dates, one containing "DD" or equal to "0000-00-00", leave the field empty.
        if (!userDate.contains("DD") && !userDate.equalsIgnoreCase("0000-00-00")) {
            etBirthDate.setText(userDate);
        }
        etSurName.setText(user.getSurname());
        // "0" stands for no phone number, and the field then stays empty.
        if (!user.getTlf().equals("0")) {
            etMobile.setText(user.getTlf());
        }
        // Any gender other than "male", compared ignoring case, selects position 1; position 0 is
        // not selected here.
        if (user.getGender().equalsIgnoreCase("male")) {
            spSex.setSelection(2);
        } else {
            spSex.setSelection(1);
        }
        btSendName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getResources().getString(R.string.wait));
                // Each send button edits one server field by name; results come back to
                // onCompleteEditUserOK or the edit error callbacks.
                NetUtil.editUser(RegisterActivity.this, RegisterActivity.this, "name", etName.getText().toString());
            }
        });

        btSendSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is not sent; gender goes as the position number, for example "2" for
                // male.
                if (spSex.getSelectedItemPosition() > 0) {
                    showDialog(getResources().getString(R.string.wait));
                    NetUtil.editUser(RegisterActivity.this, RegisterActivity.this, "gender", String.valueOf(spSex.getSelectedItemPosition()));
                }
            }
        });

        btSendBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getResources().getString(R.string.wait));
                // The date is sent in the text form the picker wrote into the field.
                NetUtil.editUser(RegisterActivity.this, RegisterActivity.this, "birth_date", etBirthDate.getText().toString());
            }
        });

        btSendMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is sent only after FlagsActivity returns RESULT_OK, in
                // onActivityResult with VALIDATION_REQUEST.
                Intent i = new Intent(RegisterActivity.this, FlagsActivity.class);
                startActivityForResult(i, AppConstants.VALIDATION_REQUEST);
            }
        });

        btSendAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getResources().getString(R.string.wait));
                // Upload and cut run in sequence: the URL returned by the upload is passed to
                // cutUserAvatar, and the wait dialog is hidden on each error path and after the
                // cut.
                NetUtil.uploadUserAvatar(RegisterActivity.this, new IEditAvatarCallback() {
                    @Override
                    public void onCompleteEditAvatarWithError(String errorDescription) {
                        hideDialog();
                    }

                    @Override
                    public void onCompleteEditAvatarWithError(Avatar error) {
                        hideDialog();
                    }

                    @Override
                    public void onCompleteEditAvatarOK(Avatar model) {
                        String avatarImageUrl = model.getUrl();
                        NetUtil.cutUserAvatar(RegisterActivity.this, new ICutAvatarCallback() {
                            @Override
                            public void onCompleteCutAvatarWithError(String errorDescription) {
                                hideDialog();
                            }

                            @Override
                            public void onCompleteCutAvatarWithError(Avatar error) {
                                hideDialog();
                            }

                            @Override
                            public void onCompleteCutAvatarOK(Avatar model) {
                                hideDialog();
                                // Flags the app-wide user data for refresh after the new avatar is
                                // stored.
                                ApplicationController.refreshUserData = true;
                            }
                        }, avatarImageUrl);
                    }
                }, RegisterActivity.this.uriNewAvatar);
            }
        });
    }

    @Override
    public void onCompleteWithError(UserData error) {
        hideDialog();
        createAlertInfo(this, error.getErrorDescription(), false);
    }

    @Override
    public void onCompleteWithUserDataError(String error) {
        hideDialog();
        // Unlike the other error handlers here, this one passes true to createAlertInfo.
        createAlertInfo(this, error, true);
    }

    @Override
    public void onCompleteWithError(String error) {
        hideDialog();
        createAlertInfo(this, error, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the popup's history, then closes the popup; only with no popup
        // is back handled by the activity.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (newWebView != null) {
                    if (newWebView.canGoBack()) {
                        newWebView.goBack();
                    } else {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                        rootView.removeView(newWebView);
                        // The popup is destroyed after removal, and the reference is cleared so
                        // later back presses reach the activity.
                        newWebView.destroy();
                        newWebView = null;
                    }
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onCompleteEditUserOK(StoreModel storeModel) {
        hideDialog();
        // Marks user data for refresh elsewhere; the form here keeps the edited values.
        ApplicationController.refreshUserData = true;
    }

    @Override
    public void onCompleteEditUserWithError(StoreModel error) {
        hideDialog();
        createAlertInfo(this, error.getErrorDescription(), false);
    }


    @Override
    public void onCompleteEditUserWithError(String errorDescription) {
        hideDialog();
        createAlertInfo(this, errorDescription, false);

    }
}
