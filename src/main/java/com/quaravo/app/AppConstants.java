/*
 * Holds the app's fixed strings and numbers in static fields: site page links, API endpoint URLs,
 * key names, request codes and the user-menu tables. Most endpoints are built by appending an
 * action name to BASE_DEV_URL, while some are built on a host whose first label comes from
 * Util.getLocaleSimple(). Fields that call Util.getLocaleSimple() are not compile-time constants,
 * so their values are fixed once, when this class is first initialized, and do not follow a later
 * locale change. Fields built only from literals are compile-time constants, which Java copies
 * into each class that reads them, so those classes must be recompiled after a change.
 */
package com.quaravo.app;

import com.quaravo.app.utils.Util;

public class AppConstants {

	/**
	 * Three spellings of one host: with scheme and www, without the scheme, and without the www
	 * label; they are separate literals, so changing one leaves the others untouched.
	 */
	public static final  String DOMAIN = "http://www.apphost.example";
	public static final  String DOMAIN_WITHOUT_PREFIX = "www.apphost.example";
	public static final  String DOMAIN_WITHOUT_WWW = "apphost.example";

    /**
     * The web page links below repeat the host as literals rather than using DOMAIN, so editing
     * DOMAIN does not move them.
     */
    public static final String WEB_HELP = "http://www.apphost.example/help";
    public static final String WEB_FORGOT = "http://www.apphost.example/forgot";
    public static final String WEB_REGISTER = "http://www.apphost.example/sign_up";
    public static final String LOGIN_SOCIAL = "http://" + Util.getLocaleSimple() + ".apphost.example/web/app_dev.php/social-login?_locale=" + Util.getLocaleSimple();
    public static final String WEB_PRIVACY = "http://www.apphost.example/legal";
    public static final String WEB_TERMS = "http://www.apphost.example/terms-and-conditions";
    public static final String WEB_CONTACT = "http://www.apphost.example/contact";
    public static final String WEB_PRODUCT = "http://www.apphost.example/product";

    public static final int MAX_RESULTS = 30;

	public static final String AUTH_USER = "YOUR_AUTH_USER";
	public static final String AUTH_PASSWORD = "YOUR_AUTH_PASSWORD";

	//	URL INFO
	public static final String SCHEME = "http://";
    public static final String PACKAGE_APP_STRING = "com.quaravo.app";
    public static final String PACKAGE_PLAYER_STRING = "com.quaravo.vrplayer";
    public static final String PACKAGE_SDK_STRING = "com.quaravo.sdk";
    public static final String DEV_URL = "/web/app_dev.php/";
    public static final String PROD_URL = "/web/";
    public static final String ACTION_URL = "api/Call?action=";
    public static final String BASE_DEV_URL = DOMAIN + DEV_URL + ACTION_URL;
    public static final String BASE_PROD_URL = DOMAIN + PROD_URL + ACTION_URL;
	/**
	 * BASE_URL is an alias of BASE_DEV_URL; the service fields below concatenate BASE_DEV_URL
	 * directly, so reassigning BASE_URL alone leaves them on the dev path.
	 */
	public static final String BASE_URL = BASE_DEV_URL;
    public static final String MOREFROMDEVELOPER = "morefromdeveloper";
    public static final String MORESIMILARS = "similars";
    public static final String PRODUCTID = "productid";
    public static final String PUBLISHERID = "publisherid";
    public static final String TOKEN = "token";
    public static final String QUERY = "query";

    // SERVICES DEV
    public final static String GETCATEGORIES = BASE_DEV_URL + "GetCollectionCategories";
    public final static String MAINMENU = BASE_DEV_URL + "GetCollectionsAndSubcollections";
    public final static String MAINSECTIONS = BASE_DEV_URL + "GetMainCollectionsAnProducts";
    public final static String PRODSBYMAINSUBCOLLECTION = BASE_DEV_URL + "GetProductsByCollectionAndSubcollections";
    public final static String PRODSBYSUBCOLLECTION = BASE_DEV_URL + "GetProductsByCollection";
    public final static String PRODDETAIL = BASE_DEV_URL + "GetProduct";
    public final static String PRODOPINONS = BASE_DEV_URL + "GetProductOpinion";
    public final static String CREATEQUICKOPINION = BASE_DEV_URL + "quickRatingProduct";
    public final static String CREATEOPINION = "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" + "SubmitOpinion";

    public final static String PRODSIMILARS = BASE_DEV_URL + "GetSimilarProducts";
    public final static String GETPUBLISHERDATA = BASE_DEV_URL + "GetProductsByPublisher";

    public final static String SENDMOBILECODE = BASE_DEV_URL +"sendMobileCode";

    public final static String CREATEUSER = BASE_DEV_URL +"CreateUser";
    public final static String UPLOADUSERAVATAR = "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" +"uploadUserAvatar";
    public final static String CUTUSERAVATAR = "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" +"cutUserAvatar";

    /**
     * Login also uses the locale host, so its URL is fixed at class initialization like the other
     * Util.getLocaleSimple() fields.
     */
    public final static String LOGIN = "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" +"appLogin";
    public final static String CLOSE_SESSION = BASE_DEV_URL +"closeAppSession";
    public final static String VALIDATEUSERMOBILECODE = BASE_DEV_URL +"validateUserMobileCode";
    public final static String GETUSERDATA = BASE_DEV_URL +"GetUserData";
    public final static String EDITUSERDATA = "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" + "EditProfileField";

    public final static String GETSUBSCRIPTIONS = BASE_DEV_URL +"getUsersubscriptions";
    public final static String GETSTORESUBSCRIPTIONS = BASE_DEV_URL +"getStoresubscriptions";
    public final static String PURCHASESUBSCRIPTION = BASE_DEV_URL +"Purchasesubscription";

    public final static String USERPHONEISVERIFIED = BASE_DEV_URL +"UserPhoneIsVerified";

    public final static String SUBMITDOWNLOAD = BASE_DEV_URL +"SubmitAppDownload";
    public final static String SUBMITDOWNLOADKO = BASE_DEV_URL +"SubmitAppIncorrectDownload";
    public final static String SUBMITINSTALL = BASE_DEV_URL +"SubmitAppInstallation";
    public final static String SUBMITUNINSTALL = BASE_DEV_URL +"SubmitAppUninstallation";

    public final static String PURCHASEPRODSUBSCRIPTION = BASE_DEV_URL +"purchasesubscriptionProduct";
    public final static String GETREDEEMCODE = BASE_DEV_URL +"GetRedeemCode";
    public final static String GETPURCHASEHISTORY = BASE_DEV_URL +"GetUserOrders";
    public final static String GETPRODSUBSCRIPTIONS = BASE_DEV_URL +"getSubscriptionProduct";
    public final static String GETPRODSTATUS =  BASE_DEV_URL +"GetProductStatus";
    public final static String GETSTOREPROMOSANDSUBSCRIPTIONS = BASE_DEV_URL +"getStoreSubscriptionsAndPromotions";

    public final static String PRODPURCHASE =  BASE_DEV_URL +"PurchaseProduct";
    public final static String GETSTOREVERSION = BASE_DEV_URL +"getStoreAppVersion";
    public final static String GETLOGO = BASE_DEV_URL +"getSrcLogo";

    public final static String REDEEMCODE =  BASE_DEV_URL +"RedeemCode";
    public final static String PRODSERVICEORDERS = BASE_DEV_URL +"GetUserProducts";
    public final static String PRODSBYQUICKSEARCH = BASE_DEV_URL +"quickSearchProducts";
    public final static String PRODSBYSEARCH = BASE_DEV_URL +"searchProducts";

    public final static String ADDTOWISHLIST= BASE_DEV_URL +"AddWishList";
    public final static String DELFROMWISHLIST= BASE_DEV_URL +"DeleteFromWishList";
    public final static String GETWISHLIST= BASE_DEV_URL +"GetWishList";
    public final static String CREATEUSER_WITH_SOCIAL= "http://" + Util.getLocaleSimple() + ".apphost.example/api/Call?action=" +"CreateUserBySocialNetwork";
    public final static String GET_SOCIAL_LOGIN_DATA= BASE_DEV_URL +"GetSocialLoginData";



    //	PARAMETERS
    public static final String USER = "com.quaravo.app.USER";
    public static final String PRODUCT = "product";
    public static final String ID = "id";
    public static final String MESSAGE = "message";
    public static final String URL = "url";
    public static final String OPTION = "option";
    public static final String PRODSUBSCRIPTIONS = "prodsubscription";
    public static final String SUBSCRIPTIONS = "subscription";
    public static final String WISH = "wishlist";
    public static final String HISTORY = "history";

	public static final int SERVICE_SECONDS = 20;

	public static final String DIALOG_FRAGMENT_TAG = "dialog_fragment";
	public static final String PROGRESS_DIALOG_TAG = "progress_dialog";


	//REQUESTS
	public static final int LOGIN_REQUEST = 1;
	public static final int USER_OPTION = 2;
	public static final int VALIDATION_REQUEST = 3;


    // user menu entries and their icon names
    public static int[] userOptionDataSet = new int[] { R.string.my_profile, R.string.my_orders, R.string.my_wishlist, R.string.redeem_code, R.string.logout };
    /**
     * Parallel to userOptionDataSet: the icon name at index i belongs to the menu entry at index
     * i, so both arrays must keep the same five-item order and length when an entry is added,
     * removed or moved.
     */
    public static String[] userOptionIcons = new String[]{"icon_user", "icon_suitcase", "icon_star", "icon_barcode", "icon_power_off"};

    public static final String uidTest = "123456";

    //PAYMENT URL
    public static final String PAYMENT_URL = "http://www.apphost.example/web/app_dev.php/" + Util.getLocaleSimple() + "/wallet";

}
