/*
 * Sends the app's calls to the store's HTTP API and hands each parsed reply to a caller-supplied
 * callback. Most methods build a GET query from their arguments plus values read through Util
 * (stored token, device UID, SDK level, locale suffix), wrap it in a GsonRequest for a model class
 * and add it to the Volley queue held by the ApplicationController singleton. Methods return as
 * soon as the request is queued, so results arrive only through the callback: errno 0 goes to the
 * OK method, while any other errno or a VolleyError goes to the error method. The init* methods
 * only forward to the matching request method. Login is the one place that writes state: on
 * success it stores the returned token in a private preferences file.
 */
package com.quaravo.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaravo.app.AppConstants;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.interfaces.ICategoryCallback;
import com.quaravo.app.interfaces.ICreateUserCallback;
import com.quaravo.app.interfaces.ICutAvatarCallback;
import com.quaravo.app.interfaces.IEditAvatarCallback;
import com.quaravo.app.interfaces.IEditUserCallback;
import com.quaravo.app.interfaces.IGetPublisherDataCallback;
import com.quaravo.app.interfaces.IGetSubscriptionsCallback;
import com.quaravo.app.interfaces.IGetUserDataCallback;
import com.quaravo.app.interfaces.ILoginCallback;
import com.quaravo.app.interfaces.ILogoCallback;
import com.quaravo.app.interfaces.IMainMenu;
import com.quaravo.app.interfaces.IMainSection;
import com.quaravo.app.interfaces.IOTAserviceCallback;
import com.quaravo.app.interfaces.IProductCallback;
import com.quaravo.app.interfaces.IProductOpinionCallback;
import com.quaravo.app.interfaces.IProductPurchaseCallback;
import com.quaravo.app.interfaces.IProductPurchaseStatusCallback;
import com.quaravo.app.interfaces.IProductSimilarCallback;
import com.quaravo.app.interfaces.IPurchaseHistoryCallback;
import com.quaravo.app.interfaces.IRedeemCodesCallback;
import com.quaravo.app.interfaces.ISessionCloseCallback;
import com.quaravo.app.interfaces.ISocialGetDataUserCallback;
import com.quaravo.app.interfaces.IStoreVersion;
import com.quaravo.app.interfaces.ISubSection;
import com.quaravo.app.interfaces.ISubmitCallBack;
import com.quaravo.app.interfaces.IWishListCallback;
import com.quaravo.app.interfaces.IWriteOpinionCallback;
import com.quaravo.app.models.Avatar;
import com.quaravo.app.models.CategoriesCollection;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.CreateUser;
import com.quaravo.app.models.Login;
import com.quaravo.app.models.Logo;
import com.quaravo.app.models.MainMenu;
import com.quaravo.app.models.MainSection;
import com.quaravo.app.models.OTAServiceModel;
import com.quaravo.app.models.ProductDetail;
import com.quaravo.app.models.PublisherModel;
import com.quaravo.app.models.PurchaseHistory;
import com.quaravo.app.models.PurchaseProduct;
import com.quaravo.app.models.SimilarProducts;
import com.quaravo.app.models.StoreModel;
import com.quaravo.app.models.StoreVersion;
import com.quaravo.app.models.SubSection;
import com.quaravo.app.models.Submit;
import com.quaravo.app.models.UserData;
import com.quaravo.app.models.UsersOpinions;
import com.quaravo.app.models.WishList;
import com.quaravo.app.models.WriteOpinion;
import com.quaravo.app.models.redeemcodes.Redeemcodes;
import com.quaravo.app.models.social.SocialData;
import com.quaravo.app.models.subscriptions.AllSubscriptions;
import com.quaravo.app.utils.Util;
import com.quaravo.app.validation.IMobileValidationCallback;
import com.quaravo.app.validation.IPhoneValidatedCallback;
import com.quaravo.app.validation.MobileValidation;
import com.quaravo.app.validation.PhoneVerifiedModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Utilities for connecting to the store api
 */
public class NetUtil {
    private static String TAG = NetUtil.class.getSimpleName();

    /**
     * Init main section collections
     */
    public static void initMainSection(final Context ctx, final IMainSection collCb) {
        // Only the context and callback are passed on, because getMainSection sends neither a
        // token nor a device UID. The main collections can therefore be loaded before any login
        // has happened.
        getMainSection(ctx, collCb);
    }

    /**
     * Init Main collection menu
     */
    public static void initMainMenu(final Context ctx, final IMainMenu cb) {
        // getMainMenu sends the stored token and device UID with the request, so what the menu
        // shows can depend on the current session as well as the device.
        getMainMenu(ctx, cb);
    }

    /**
     * Init login by user and password, optionally with a social type
     */
    public static void initLogin(final Context ctx, final ILoginCallback cb, final String email,
            final String password, final String sm_type) {
        // The raw credentials go through as typed, because getLogin trims and URL-encodes them
        // itself. An empty or null sm_type makes TextUtils.isEmpty true there, so no sm_type
        // parameter is sent and the request is a plain password login.
        getLogin(ctx, cb, email, password, sm_type);
    }

    /**
     * Init get product list data by subcollection
     */
    public static void initProdBySubcollection(final Context ctx, final ISubSection cb, final String catId,
            final int subCollectionId, final int pageToRequest) {
        // catId is placed in the query as given, while subCollectionId and pageToRequest are
        // turned into text with String.valueOf. For example, subcollection 7 and page 2 produce
        // collection=7 and page=2.
        getProdsBySubColl(ctx, cb, catId, subCollectionId, pageToRequest);
    }

    /**
     * Init get product list data by collection
     */
    public static void initProdByCollection(final Context ctx, final IMainSection cb, final String catId,
            final int collectionId) {
        // Unlike the subcollection variant this takes no page. getProdsByColl asks for at most 30
        // results across the collection and its subcollections in a single reply.
        getProdsByColl(ctx, cb, catId, collectionId);
    }

    /**
     * Init search for products
     */
    public static void initSearchProd(final Context ctx, final IMainSection cb, final String searchParams) {
        // Pass the raw search text. getProdsBySearch URL-encodes it, so encoding it here as well
        // would send a doubly encoded string.
        getProdsBySearch(ctx, cb, searchParams);
    }

    /**
     * Init quick search for products
     */
    public static void initQuickSearchProd(final Context ctx, final ISubSection cb, final String searchParams) {
        // The quick variant caps results at 5 and reports to an ISubSection callback, whereas the
        // full search reports to IMainSection. Callers therefore need a different handler for
        // each.
        getProdsByQuickSearch(ctx, cb, searchParams);
    }

    /**
     * Init get product detailed
     */
    public static void initProductDetail(final Context ctx, final IProductCallback cb, final String prodId) {
        // getProductDetail sends the stored token and device UID with the product id. The similars
        // and opinions requests for the same product send neither.
        getProductDetail(ctx, cb, prodId);
    }

    /**
     * Init get product similars list
     */
    public static void initProductSimilars(final Context ctx, final IProductSimilarCallback cb, final String prodId) {
        // getProdSimilars sends no token. It asks for at most 30 products and passes the device
        // API level as min_sdk.
        getProdSimilars(ctx, cb, prodId);
    }
    
    /**
     * Init get product opinion list
     */
    public static void initProductOpinions(final Context ctx, final IProductOpinionCallback cb,
            final String prodId, final int pageToGet) {
        // pageToGet is sent unchanged as the page parameter, and each page asks for up to 30
        // opinions. No token is involved.
        getProdOpinions(ctx, cb, prodId, pageToGet);
    }
    
    /**
     * Init get user wish list
     */
    public static void InitGetWishList(final Context ctx, final IWishListCallback cb, final int pageToGet) {
        // The three wish-list forwarders share one IWishListCallback type but report through
        // different methods. Fetching uses onCompleteOK/onCompleteKO, adding uses
        // onAddToWishList*, and removing uses onDelFromWishList*, so a handler must implement all
        // three pairs.
        getWishList(ctx, cb, pageToGet);
    }
    
    /**
     * Init add product to wish list
     */
    public static void InitAddWishList(final Context ctx, final IWishListCallback cb, final String prodId) {
        // On success the add request calls onAddToWishListOK with no arguments. The parsed
        // WishList reply is not handed to the caller.
        addWishList(ctx, cb, prodId);
    }

    /**
     * Init del product from wishlist
     */
    public static void InitDelWishList(final Context ctx, final IWishListCallback cb, final String prodId) {
        // prodId is placed in the query without URL encoding, so it must already be safe to place
        // in a query string.
        delWishList(ctx, cb, prodId);
    }

    /**
     * Init add new product opinion
     */
    public static void initWriteOpinion(final Context ctx, final IWriteOpinionCallback cb,
            final String productId, final String rate, final String opinionText) {
        // createOpinion URL-encodes opinionText, but productId and rate are appended as given.
        createOpinion(ctx, cb, productId, rate, opinionText);
    }

    /**
     * Init add a new quick product opinion
     */
    public static void initWriteQuickOpinion(final Context ctx, final IWriteOpinionCallback cb,
            final String productId, final String rate) {
        // Only a rating is sent, to the quickRatingProduct action, with no text. Results come back
        // through the same IWriteOpinionCallback methods as a full opinion.
        createQuickOpinion(ctx, cb, productId, rate);
    }

    /**
     * Init get User data
     */
    public static void initGetUserData(final Context ctx, final IGetUserDataCallback cb) {
        // Failures come back as a plain description string through onCompleteWithUserDataError,
        // not as a model object.
        getUserData(ctx, cb);
    }

    /**
     * Init get Publisher data
     */
    public static void initGetPublisherData(final Context ctx, final IGetPublisherDataCallback cb, final String pubId) {
        // Publisher requests carry no token or UID, so they work without a stored session.
        getPublisherData(ctx, cb, pubId);
    }

    /**
     * Init get purchase history
     */
    public static void initGetPurchaseHistory(final Context ctx, final IPurchaseHistoryCallback cb) {
        // This calls the overload that takes no page, so no page parameter is sent. The paged
        // overload must be called directly to choose a page.
        getPurchaseHistory(ctx, cb);
    }

    /**
     * Init create new user
     */
    public static void initCreateUser(final Context ctx, final ICreateUserCallback cb, final String tlf,
            final String name, final String surname, final String birth_date, final int gender,
            final String username, final String passwd, final String email, final String vx_mask_code) {
        // In createUser the profile fields are assembled by Util.buildUserUri. Only the password
        // is URL-encoded, and that happens separately inside createUser.
        createUser(ctx, cb, tlf, name, surname, birth_date, gender, username, passwd, email, vx_mask_code);
    }

    /**
     * Init create social new user
     */
    public static void initCreateSocialUser(final Context ctx, final ICreateUserCallback cb, final String tlf,
            final String name, final String surname, final String birth_date, final int gender,
            final String username, final String fbid, final String email, final String vx_mask_code,
            final String avatar, final String sm_type) {
        // fbid is sent as sm_id. avatar is URL-encoded before it is appended, while sm_type is
        // appended as given.
        createSocialUser(ctx, cb, tlf, name, surname, birth_date, gender, username, fbid, email, vx_mask_code,
                avatar, sm_type);
    }
    
    /**
     * Init get a product to be purchased
     */
    public static void initGetPurchaseProduct(final Context ctx, final IProductPurchaseCallback cb,
            final String prodId) {
        // Errors from getPurchaseProduct arrive as description strings through
        // onCompletePurchaseProductWithError, both for a server-side error and for a transport
        // failure.
        getPurchaseProduct(ctx, cb, prodId);
    }

    /**
     * Init Categories Collection
     */
    public static void initCategoryCollection(final Context ctx, final ICategoryCallback cb,
            final String collId) {
        // collId is appended to the query as given, and the request needs no token.
        getCategoryCollection(ctx, cb, collId);
    }

    /**
     * Init Submit Downloaded Product
     */
    public static void initSubmitDownloaded(final Context ctx, final ISubmitCallBack cb,
            final String pkgName) {
        // Before sending, getSubmitDownloaded passes pkgName to Util.addToTempCacheDownloadsLog.
        // The uninstall report later depends on Util.delFromTempCacheDownloadsLog for the same
        // package.
        getSubmitDownloaded(ctx, cb, pkgName);
    }

    /**
     * Init Submit Application Installation
     */
    public static void initSubmitAppInstallation(final Context ctx, final ISubmitCallBack cb,
            final String pkgName, final String code) {
        // code is sent as the version parameter. The report goes out only if
        // Util.checkNotifyInstall returns true and a non-empty token is stored; otherwise neither
        // callback is ever called.
        getSubmitAppInstallation(ctx, cb, pkgName, code);
    } 
    
    /**
     * Init Submit Application UnInstallation
     */
    public static void initSubmitAppUninstallation(final Context ctx, final ISubmitCallBack cb,
            final String pkgName) {
        // Nothing is sent, and the callback is never called, unless
        // Util.delFromTempCacheDownloadsLog returns true and a non-empty token is stored.
        getSubmitAppUninstallation(ctx, cb, pkgName);
    }   
    
    /**
     * Init Submit Downloaded KO Product
     */
    public static void initSubmitDownloadedKO(final Context ctx, final ISubmitCallBack cb,
            final String pkgName) {
        // A failed download is reported through the same onCompleteDownloade* callbacks as a
        // successful download. The handler cannot tell which report produced a given reply from
        // the callback name alone.
        getSubmitDownloadedKO(ctx, cb, pkgName);
    }
    
    /**
     * Init Product Service Orders
     */
    public static void initProdServiceOrders(final Context ctx, final IOTAserviceCallback cb
            ) {
        // No paging or filter arguments are taken. The request fixes max_results at 40 and asks
        // for detailed entries.
        getProdServiceOrders(ctx, cb);
    } 
    
    /**
     * Fetches the current user's products through the GetUserProducts action, identified by the
     * stored token and device UID. The server's errno decides between OK and KO, and both receive
     * the parsed OTAServiceModel. A transport or parse failure calls KO with null, so KO handlers
     * must accept a null argument.
     */
    private static void getProdServiceOrders(final Context ctx, final IOTAserviceCallback callback) {
        String gcmToken = Util.getTokenFromPreferences(ctx);
        // The token is appended even when empty, since there is no TextUtils.isEmpty check here.
        // SDK_INT goes as min_sdk, so a device on API 19 sends min_sdk=19. Util.getLocale() is
        // appended last with no separator added here.
        String urlGetProdServiceOArds= "http://www.shop.example/web/app_dev.php/api/Call?action=GetUserProducts&token=" +
                gcmToken + "&uid=" + Util.getUIDfromDevice(ctx) + "&max_results=40&detailed=true&min_sdk=" +
                String.valueOf(Build.VERSION.SDK_INT) +  Util.getLocale();
        GsonRequest<OTAServiceModel> orderOTAService = 
                new GsonRequest<OTAServiceModel>(Method.GET, urlGetProdServiceOArds, OTAServiceModel.class, 
                new Response.Listener<OTAServiceModel>() {
                    @Override
                    public void onResponse(OTAServiceModel response) {
                        // In each handler of this class, errno 0 is the success test. A non-zero
                        // errno still arrives here as a successfully parsed reply, not through the
                        // error listener.
                        if(response.getErrno()==0) 
                            callback.onCompleteOTAserviceCallbackOK(response);
                        else 
                            callback.onCompleteOTAserviceCallbackKO(response);
                      }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No model exists after a transport or parse failure, so the KO callback
                        // receives null instead of an OTAServiceModel.
                        callback.onCompleteOTAserviceCallbackKO(null);
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(orderOTAService);
    }

    /**
     * Reports an uninstall only for packages that Util confirms it could remove from its temporary
     * downloads log, and only when a session token exists. Both checks happen before any URL is
     * built.
     */
    private static void getSubmitAppUninstallation(final Context ctx, final ISubmitCallBack callback, 
                                                        final String productid) {

        // Removal from the log happens before the request and decides whether it is sent at all.
        // If Util.delFromTempCacheDownloadsLog returns false, the method ends with no request and
        // no callback.
        boolean submitUninstall = Util.delFromTempCacheDownloadsLog(ctx, productid);
        
        if (submitUninstall) {
            String gcmToken = Util.getTokenFromPreferences(ctx);
            // TextUtils.isEmpty is true for both null and "", so a missing token also ends the
            // method silently, after the log entry has already been removed.
            if (!TextUtils.isEmpty(gcmToken)) {
                // productid is inserted as package_name without URL encoding. Android package
                // names use only letters, digits, underscores and dots, so a real package name
                // needs none.
                String urlSubmitAppInstall = 
                        "http://www.shop.example/web/app_dev.php/api/Call?action=SubmitAppUninstallation&package_name=" + productid +
                        "&token=" + gcmToken + "&uid=" + Util.getUIDfromDevice(ctx) +
                        Util.getLocale();
                
                // Request a json response from the provided URL.
                GsonRequest<Submit> submitAppUnInstall = 
                        new GsonRequest<Submit>(Method.GET, urlSubmitAppInstall, Submit.class, 
                        new Response.Listener<Submit>() {
                            @Override
                            public void onResponse(Submit response) {
                                // Success and server-side failure both receive the Submit reply.
                                // Only the transport-error path passes null.
                                if(response.getErrno() == 0) {
                                    callback.onCompleteUnInstalledOK(response);
                                } else {
                                    callback.onCompleteUnInstalledKO(response);
                                }
                              }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onCompleteUnInstalledKO(null);
                                error.printStackTrace();
                            }
                        });
                    // Adding request to volley request queue
                    ApplicationController.getInstance().getRequestQueue().add(submitAppUnInstall);
            }    
        }   
    }
    
    /**
     * Reports an installed package with its version code, gated on Util.checkNotifyInstall and a
     * stored token. It otherwise has the same request shape and callback routing as the uninstall
     * report.
     */
    private static void getSubmitAppInstallation(final Context ctx, final ISubmitCallBack callback, 
                                                final String productid, final String versionCode) {

        // Util.checkNotifyInstall decides whether this install is reported at all. On false, no
        // request is queued and neither onCompleteInstalledOK nor onCompleteInstalledKO fires.
        boolean submitInstall = Util.checkNotifyInstall(ctx, productid);
        
        if (submitInstall) {
            String gcmToken = Util.getTokenFromPreferences(ctx);
            if (!TextUtils.isEmpty(gcmToken)) {
            
                // versionCode is sent unencoded as version, so a code of "12" gives version=12.
                String urlSubmitAppInstall = 
                        "http://www.shop.example/web/app_dev.php/api/Call?action=SubmitAppInstallation&package_name=" + productid +
                        "&token=" + gcmToken + "&uid=" + Util.getUIDfromDevice(ctx) +
                        "&version=" + versionCode + Util.getLocale();
                
                // Request a json response from the provided URL.
                GsonRequest<Submit> submitAppInstall = 
                        new GsonRequest<Submit>(Method.GET, urlSubmitAppInstall, Submit.class, 
                        new Response.Listener<Submit>() {
                            @Override
                            public void onResponse(Submit response) {
                                // Errno 0 routes the parsed Submit to onCompleteInstalledOK, and
                                // any other value sends the same object to onCompleteInstalledKO.
                                if(response.getErrno() == 0) {    
                                    callback.onCompleteInstalledOK(response);
                                    
                                } else {
                                    callback.onCompleteInstalledKO(response);
                                }
                                
                              }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A transport failure has no reply, so onCompleteInstalledKO is
                                // called with null and must handle it.
                                callback.onCompleteInstalledKO(null);
                                error.printStackTrace();
                            }
                        });
                    // Adding request to volley request queue
                    ApplicationController.getInstance().getRequestQueue().add(submitAppInstall);
            }    
        }    
      
    }
    
    /**
     * Reports a package whose download went wrong through the SubmitAppIncorrectDownload action.
     * Unlike the install and uninstall reports, there is no gate: it is sent whether or not a
     * token is stored.
     */
    private static void getSubmitDownloadedKO(final Context ctx, final ISubmitCallBack callback, 
                                            String packageName) {
        
            try {
                // The package name is URL-encoded, and the reassigned parameter is what the query
                // uses. UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; if it did, the raw name would be sent.
                packageName = URLEncoder.encode(packageName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // There is no empty-token check here, so the request goes out even without a stored
            // token, carrying whatever Util.getTokenFromPreferences returned.
            String gcmToken = Util.getTokenFromPreferences(ctx);
            String urlSubmitDownloadedKO = 
                    "http://www.shop.example/web/app_dev.php/api/Call?action=SubmitAppIncorrectDownload&package_name=" + packageName +
                    "&token=" + gcmToken + "&uid=" + Util.getUIDfromDevice(ctx) +
                    Util.getLocale();
             
            // Request a json response from the provided URL.
            GsonRequest<Submit> submitDownloaded = 
                    new GsonRequest<Submit>(Method.GET, urlSubmitDownloadedKO, Submit.class, 
                    new Response.Listener<Submit>() {
                        @Override
                        public void onResponse(Submit response) {
                            // The server's errno, not the HTTP status, picks between
                            // onCompleteDownloadeOK and onCompleteDownloadeKO.
                            if(response.getErrno() == 0) {
                                callback.onCompleteDownloadeOK(response);
                            } else {
                                callback.onCompleteDownloadeKO(response);
                            }
                          }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // As in the other submit reports, a transport failure passes null to
                            // the KO callback.
                            callback.onCompleteDownloadeKO(null);
                            error.printStackTrace();
                        }
                    });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(submitDownloaded);
        
    }
    
    /**
     * Reports a completed download, after recording the package in Util's temporary downloads log.
     */
    private static void getSubmitDownloaded(final Context ctx, final ISubmitCallBack callback, 
                                            final String packageName) {
        // The package is logged before the request is built, so it stays recorded even if the
        // request fails or the server answers with a non-zero errno.
        Util.addToTempCacheDownloadsLog(ctx, packageName);
        
        String gcmToken = Util.getTokenFromPreferences(ctx);
        // packageName is appended here without encoding, whereas the incorrect-download report
        // encodes it first.
        String urlSubmitDownloaded = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=SubmitAppDownload&package_name=" + packageName +
                "&token=" + gcmToken + "&uid=" + Util.getUIDfromDevice(ctx) +
                Util.getLocale();
         
        // Request a json response from the provided URL.
        GsonRequest<Submit> submitDownloaded = 
                new GsonRequest<Submit>(Method.GET, urlSubmitDownloaded, Submit.class, 
                new Response.Listener<Submit>() {
                    @Override
                    public void onResponse(Submit response) {
                        if(response.getErrno() == 0) {
                            callback.onCompleteDownloadeOK(response);
                        } else {
                            callback.onCompleteDownloadeKO(response);
                        }
                      }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteDownloadeKO(null);
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(submitDownloaded);
    }    
    
    /**
     * Method used to get the categories of a collection
     * 
     * @Callback indication if its an OK state or not
     * @param  collId collection id
     */
    
    public static void getCategoryCollection(final Context ctx, 
            final ICategoryCallback callback, final String collId) {
        
        // The collection id and the locale suffix are the only inputs. No token or UID is sent, so
        // categories can be listed without a session.
        String urlGetProdsColl = "http://www.shop.example/web/app_dev.php/api/Call?action=GetCollectionCategories&collection_id=" + collId +
                Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<CategoriesCollection> gsonRequest = 
                new GsonRequest<CategoriesCollection>(Method.GET, urlGetProdsColl, CategoriesCollection.class, 
                new Response.Listener<CategoriesCollection>() {
                    @Override
                    public void onResponse(CategoriesCollection response) {
                        // A non-zero errno is reduced to the server's error description string.
                        // The caller receives text, not the CategoriesCollection object.
                        if(response.getErrno()==0) {
                            callback.onCompleteCategoriesCollectionOK(response);
                            
                        } else {
                            callback.onCompleteCategoriesCollectionKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyErrorHelper.getMessage turns the VolleyError into text using the
                        // context, so the callback gets a String in both failure paths.
                        callback.onCompleteCategoriesCollectionKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }


    /**
     * Method used to purchase a product
     * 
     * @Callback indication if its an OK state or not
     * @param  productId product to purchase
     */
    
    public static void getPurchaseProduct(final Context ctx, 
                                          final IProductPurchaseCallback callback, final String productId) {
        
        // The token and device UID identify the buyer, and min_sdk carries the device API level.
        // getPurchaseProductStatus sends this same PurchaseProduct action with identical
        // parameters and differs only in the callback interface.
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetPurchaseProduct =  "http://www.shop.example/web/app_dev.php/api/Call?action=PurchaseProduct&product_id=" + productId +
                "&token=" + token +
                "&uid=" + Util.getUIDfromDevice(ctx) + 
                "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) +
                Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<PurchaseProduct> purchaseProduct = 
                new GsonRequest<PurchaseProduct>(Method.GET, urlGetPurchaseProduct, PurchaseProduct.class, 
                new Response.Listener<PurchaseProduct>() {
                    @Override
                    public void onResponse(PurchaseProduct response) {
                        // Errno 0 means the purchase call succeeded and the parsed PurchaseProduct
                        // goes to the OK callback. Otherwise only its error description is passed
                        // on.
                        if(response.getErrno()==0) {
                            callback.onCompletePurchaseProductOK(response);
                            
                        } else {
                            callback.onCompletePurchaseProductWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompletePurchaseProductWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(purchaseProduct);
    }
    
    /**
     * Init for creating a new user with social login data
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void createSocialUser(final Context ctx, final ICreateUserCallback callback,
            final String tlf, final String name,
            final String surname, final String birth_date, final int gender, final String username,
            final String sm_id, final String email, final String vx_mask_code, String avatar_src, 
            final String sm_type) {
        
        // Util.buildUserUri builds the query fragment for the profile fields shared with
        // createUser. Gender is handed to it as an int.
        String params = Util.buildUserUri(tlf, name, surname, birth_date, gender, username, email, vx_mask_code);
        
        try {
            // Avatar sources can contain '&', '=' or '?', which would otherwise split the query;
            // URLEncoder turns "a&b" into "a%26b". If encoding failed the raw string would be
            // sent, but UTF-8 is always available.
            avatar_src = URLEncoder.encode(avatar_src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // The URL starts from AppConstants.CREATEUSER_WITH_SOCIAL rather than an inline address.
        // sm_id and sm_type are appended without encoding.
        String urlNewSocialUser = AppConstants.CREATEUSER_WITH_SOCIAL +
                params + "&sm_id=" + sm_id +
                "&avatar=" + avatar_src +
                "&sm_type=" + sm_type +
                Util.getLocale(); 
        
        // Request a json response from the provided URL.
        GsonRequest<CreateUser> createNew = 
                new GsonRequest<CreateUser>(Method.GET, urlNewSocialUser, CreateUser.class, 
                new Response.Listener<CreateUser>() {
                    @Override
                    public void onResponse(CreateUser response) {
                        // onCompleteWithError is called either with the CreateUser model, when the
                        // server answered with a non-zero errno, or with a String after a
                        // transport failure. ICreateUserCallback handlers must cope with both
                        // forms.
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(createNew);
    }
    
    /**
     * Init for creating a new user with data
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void createUser(final Context ctx, final ICreateUserCallback callback,
            final String tlf, final String name,
            final String surname, final String birth_date, final int gender, final String username,
            String password, final String email, final String vx_mask_code) {
        
        // The profile fragment is the same as in the social flow, but a password is sent where the
        // social flow sends sm_id, avatar and sm_type.
        String params = Util.buildUserUri(tlf, name, surname, birth_date, gender, username, email, vx_mask_code);
        
        try {
            // Encoding keeps password characters from being read as query syntax; URLEncoder turns
            // "p&s w" into "p%26s+w", since '&' becomes %26 and a space becomes '+'.
            password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        String urlNewUser = "http://www.shop.example/web/app_dev.php/api/Call?action=CreateUser" +
                params + "&password=" + password +
                Util.getLocale(); 
        
        // Request a json response from the provided URL.
        GsonRequest<CreateUser> createNew = 
                new GsonRequest<CreateUser>(Method.GET, urlNewUser, CreateUser.class, 
                new Response.Listener<CreateUser>() {
                    @Override
                    public void onResponse(CreateUser response) {
                        // A successful creation passes the parsed CreateUser to onCompleteOK, and
                        // a server-side failure passes the same object to onCompleteWithError.
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(createNew);
    }

    /**
     * Method used to get a page of the user's purchase history
     * 
     * @Callback indication if its an OK state or not
     * @param  page Page to get info 
     */
    
    public static void getPurchaseHistory(final Context ctx, 
                                          final IPurchaseHistoryCallback callback, final int page) {
        
        // The page is turned into text, so page 3 gives page=3. Each page asks for up to 30
        // detailed orders, with min_sdk set to the device API level.
        String token = Util.getTokenFromPreferences(ctx);
        String urlPurchaseHistory = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=GetUserOrders&page=" + String.valueOf(page) +
                "&token=" + token + "&uid=" + Util.getUIDfromDevice(ctx) +
                "&detailed=true&max_results=30&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + 
                Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<PurchaseHistory> purchaseHistory = 
                new GsonRequest<PurchaseHistory>(Method.GET, urlPurchaseHistory, PurchaseHistory.class, 
                new Response.Listener<PurchaseHistory>() {
                    @Override
                    public void onResponse(PurchaseHistory response) {
                        // Both purchase-history overloads report through the same
                        // onCompleteOK/onCompleteWithError pair. The error method receives either
                        // the PurchaseHistory model or a message string.
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(purchaseHistory);
    }
    
    /**
     * Method used to get the user's purchase history
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getPurchaseHistory(final Context ctx, 
                                          final IPurchaseHistoryCallback callback) {
        
        // This matches the paged overload except that no page parameter is sent.
        // initGetPurchaseHistory calls this version.
        String token = Util.getTokenFromPreferences(ctx);
        
        String urlPurchaseHistory = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=GetUserOrders&token=" + token +
                "&uid=" + Util.getUIDfromDevice(ctx) +
                "&detailed=true&max_results=30&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + 
                Util.getLocale(); 
        
        // Request a json response from the provided URL.
        GsonRequest<PurchaseHistory> purchaseHistory = 
                new GsonRequest<PurchaseHistory>(Method.GET, urlPurchaseHistory, PurchaseHistory.class, 
                new Response.Listener<PurchaseHistory>() {
                    @Override
                    public void onResponse(PurchaseHistory response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(purchaseHistory);
    }

    /**
     * Init get publisher data
     * 
     * @Callback indication if its an OK state or not
     * @param  pubId publisher id
     */
    
    public static void getPublisherData(final Context ctx, 
                                        final IGetPublisherDataCallback callback, final String pubId) {
        
        // No token or UID is sent. The request asks for up to 30 detailed products of publisher
        // pubId, with min_sdk set to the device API level.
        String urlGetPublisherData = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=GetProductsByPublisher&publisher_id=" + pubId +
                "&max_results=30&detailed=true&min_sdk=" + 
                String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<PublisherModel> getPublisherData = 
                new GsonRequest<PublisherModel>(Method.GET, urlGetPublisherData, PublisherModel.class, 
                new Response.Listener<PublisherModel>() {
                    @Override
                    public void onResponse(PublisherModel response) {
                        if(response.getErrno()==0) {
                            callback.onCompletePublisherOK(response);
                            
                        } else {
                            // onCompletePublisherKO receives the PublisherModel when the server
                            // reports an error and a String after a transport failure, so it needs
                            // both overloads.
                            callback.onCompletePublisherKO(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompletePublisherKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(getPublisherData);
    }
    
    /**
     * Init for Get user data
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getUserData(final Context ctx, final IGetUserDataCallback callback) {
        
        // The token and device UID identify whose profile data is returned.
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetUserData = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=GetUserData&token=" + token +
                "&uid=" + Util.getUIDfromDevice(ctx) + Util.getLocale();
        
        //Request a json response from the provided URL.
        GsonRequest<UserData> getUserData = 
                new GsonRequest<UserData>(Method.GET, urlGetUserData, UserData.class, 
                new Response.Listener<UserData>() {
                    @Override
                    public void onResponse(UserData response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            // Only the error description string reaches the caller when errno is
                            // non-zero.
                            callback.onCompleteWithUserDataError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithUserDataError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(getUserData);
    }
    
    /**
     * Init for create a new quick opinion
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to vote
     * @param  vote Vote opinion
     */
    
    public static void createQuickOpinion(final Context ctx, final IWriteOpinionCallback callback,
            final String productId, final String vote) {
        // vote is appended as rating without encoding, so a plain number such as "4" gives
        // rating=4. The token and UID tie the vote to the current user.
        String token = Util.getTokenFromPreferences(ctx);
        
        String urlNewQuickOpinion = "http://www.shop.example/web/app_dev.php/api/Call?action=quickRatingProduct&product_id=" +
                productId + "&rating=" + vote + "&token=" + token + "&uid=" +
                Util.getUIDfromDevice(ctx) + Util.getLocale();

        //Request a json response from the provided URL.
        GsonRequest<WriteOpinion> createNew = 
                new GsonRequest<WriteOpinion>(Method.GET, urlNewQuickOpinion, WriteOpinion.class, 
                new Response.Listener<WriteOpinion>() {
                    @Override
                    public void onResponse(WriteOpinion response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            // A non-zero errno passes only the description string, as in the
                            // full-opinion request.
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(createNew);
    }

    /**
     * Init for create a new full opinion
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to vote
     * @param  rating Vote opinion
     * @param  opinionText opinion text, url-encoded before sending
     */
    
    public static void createOpinion(final Context ctx, final IWriteOpinionCallback callback,
            final String productId, final String rating, String opinionText) {
        
        // The token is read first, but the order does not matter: both the token and the encoded
        // text only feed the URL built below.
        String token = Util.getTokenFromPreferences(ctx);
        try {
            // Free text must be encoded so that spaces and punctuation cannot break the query;
            // URLEncoder turns "Great app!" into "Great+app%21". The reassigned parameter holds
            // the encoded form.
            opinionText = URLEncoder.encode(opinionText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // The URL starts from AppConstants.CREATEOPINION, and productId and rating are appended
        // unencoded. Only the opinion text was encoded above.
        String urlNewOpinion = AppConstants.CREATEOPINION 
                + "&product_id=" + productId + 
                "&rating=" + rating + 
                "&text=" + opinionText + 
                "&token=" + token + 
                "&uid=" + Util.getUIDfromDevice(ctx) + 
                Util.getLocale();

        //Request a json response from the provided URL.
        GsonRequest<WriteOpinion> createNew = 
                new GsonRequest<WriteOpinion>(Method.GET, urlNewOpinion, WriteOpinion.class, 
                new Response.Listener<WriteOpinion>() {
                    @Override
                    public void onResponse(WriteOpinion response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(createNew);
    }
    
    /**
     * Init for Product Similar
     * 
     * @Callback indication if its an OK state or not
     * @param  productId product Id to find similar products  
     */
    
    public static void getProdSimilars(final Context ctx, final IProductSimilarCallback callback,
            final String productId) {
        
        // No token is sent. The request asks for up to 30 similar products, with min_sdk set to
        // the device API level.
        String urlGetProdSimilars = "http://www.shop.example/web/app_dev.php/api/Call?action=GetSimilarProducts&product_id=" +
                productId + "&max_results=30&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<SimilarProducts> gsonRequest = 
                new GsonRequest<SimilarProducts>(Method.GET, urlGetProdSimilars, SimilarProducts.class, 
                new Response.Listener<SimilarProducts>() {
                    @Override
                    public void onResponse(SimilarProducts response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteSimilarProductsOK(response);
                            
                        } else {
                            // onCompleteSimilarProductsKO receives the SimilarProducts model on a
                            // server error and a message string on a transport error.
                            callback.onCompleteSimilarProductsKO(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteSimilarProductsKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });

            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Init to Add product to WishList
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to add
     */
    
    public static void addWishList(final Context ctx, final IWishListCallback callback,
            final String productId) {
        
    	// The change is tied to the stored token and device UID. productId is appended without
    	// encoding.
    	String token = Util.getTokenFromPreferences(ctx);
        String addWishListQuery = "http://www.shop.example/web/app_dev.php/api/Call?action=AddWishList&product_id=" +
                productId + "&token=" + token + "&uid=" + Util.getUIDfromDevice(ctx)+
                Util.getLocale();
        
        GsonRequest<WishList> gsonRequest = 
                new GsonRequest<WishList>(Method.GET, addWishListQuery, WishList.class, 
                new Response.Listener<WishList>() {
                    @Override
                    public void onResponse(WishList response) {
                        if(response.getErrno()==0) {
                            // Success carries no data to the caller; the WishList body is parsed
                            // but not handed over.
                            callback.onAddToWishListOK();
                            
                        } else {
                            callback.onAddToWishListKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onAddToWishListKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Init to Del product from WishList
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to remove
     */
    
    public static void delWishList(final Context ctx, final IWishListCallback callback,
            final String productId) {

    	String token = Util.getTokenFromPreferences(ctx);        
        // This mirrors addWishList but uses the DeleteFromWishList action, and it reports through
        // the onDelFromWishList* pair of the same callback interface.
        String delWishListQuery = "http://www.shop.example/web/app_dev.php/api/Call?action=DeleteFromWishList&product_id=" +
                productId + "&token=" + token + "&uid=" + Util.getUIDfromDevice(ctx)+
                Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<WishList> gsonRequest = 
                new GsonRequest<WishList>(Method.GET, delWishListQuery, WishList.class, 
                new Response.Listener<WishList>() {
                    @Override
                    public void onResponse(WishList response) {
                        if(response.getErrno()==0) {
                            // As with adding, success calls the callback with no arguments.
                            callback.onDelFromWishListOK();
                            
                        } else {
                            callback.onDelFromWishListKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onDelFromWishListKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }    

    /**
    * Init for Get WishList
    * 
    * @Callback indication if its an OK state or not
    * @param  pageToRequest Page to get info 
    */
   
    public static void getWishList(final Context ctx, final IWishListCallback callback, 
            final int pageToRequest) {

    	String token = Util.getTokenFromPreferences(ctx);
        // Asks for page pageToRequest of up to 30 detailed entries; pageToRequest 1 gives page=1.
        // The token identifies whose list is read.
        String urlGetWishList = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=GetWishList&max_results=30&detailed=true&token=" + token +
                "&page=" + String.valueOf(pageToRequest) + 
                "&uid=" + Util.getUIDfromDevice(ctx) +
                "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<WishList> gsonRequest = 
                new GsonRequest<WishList>(Method.GET, urlGetWishList, WishList.class, 
                new Response.Listener<WishList>() {
                    @Override
                    public void onResponse(WishList response) {
                        if(response.getErrno()==0) {
                            // Fetching reports through onCompleteOK/onCompleteKO, the same pair
                            // that getProductsSubscriptionList uses, since both parse a WishList.
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
        
    /**
     * Init for get product OPINIONS
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to get info 
     * @param  pageToGet Page to get info 
     */
    
    public static void getProdOpinions(final Context ctx, final IProductOpinionCallback callback,
            final String productId, int pageToGet) {

        // Only the product, page and max_results=30 are sent, with no token or UID. The opinion
        // list can be read without a session.
        String urlGetProdOpinions = "http://www.shop.example/web/app_dev.php/api/Call?action=GetProductOpinion&product_id=" +
                productId + "&page=" + String.valueOf(pageToGet) + "&max_results=30" + Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<UsersOpinions> gsonRequest = 
                new GsonRequest<UsersOpinions>(Method.GET, urlGetProdOpinions, UsersOpinions.class, 
                new Response.Listener<UsersOpinions>() {
                    @Override
                    public void onResponse(UsersOpinions response) {
                        if(response.getErrno()==0) {
                            // The parsed UsersOpinions is handed over on errno 0. Otherwise only
                            // its description string is.
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Init for get product data detail
     * 
     * @Callback indication if its an OK state or not
     * @param  productId Product id to get info 
     */

    public static void getProductDetail(final Context ctx, final IProductCallback callback,
            final String productId) {
        String token = Util.getTokenFromPreferences(ctx);
        // The detail request sends the token, device UID and min_sdk along with the product id.
        // productId is appended as given.
        String urlGetProduct = "http://www.shop.example/web/app_dev.php/api/Call?action=GetProduct&product_id=" +
                productId + "&token=" + token + 
                "&uid=" + Util.getUIDfromDevice(ctx) + 
                "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();

        // Request a json response from the provided URL.
        GsonRequest<ProductDetail> gsonRequest = 
                new GsonRequest<ProductDetail>(Method.GET, urlGetProduct, ProductDetail.class, 
                new Response.Listener<ProductDetail>() {
                    @Override
                    public void onResponse(ProductDetail response) {
                        if(response.getErrno()==0) {
                            // onCompleteOK receives the full ProductDetail, and errors are reduced
                            // to a description string.
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Method used to search products by text
     * 
     * @Callback indication if its an OK state or not
     * @param  searchTxt text to search
     */

    public static void getProdsBySearch(final Context ctx, final IMainSection callback,
            String searchTxt) {

        try {
            // Search text is encoded so spaces and symbols survive; "chess 3d" becomes "chess+3d".
            // If encoding failed the raw text would be sent, but UTF-8 is always available.
            searchTxt = URLEncoder.encode(searchTxt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The full search sends no max_results, unlike the quick search below, which asks for 5.
        String urlGetProdsSearch = "http://www.shop.example/web/app_dev.php/api/Call?action=searchProducts&search_text="
                + searchTxt + "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + 
                Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<MainSection> gsonRequest = 
                new GsonRequest<MainSection>(Method.GET, urlGetProdsSearch, MainSection.class, 
                new Response.Listener<MainSection>() {
                    @Override
                    public void onResponse(MainSection response) {
                        
                        response.getCollections();
                        
                        // The MainSection reply goes to onCompleteOK on errno 0. Otherwise its
                        // description string goes to onCompleteWithError.
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Method used to quick search products by text, up to 5 results
     * 
     * @Callback indication if its an OK state or not
     * @param  searchTxt text to search
     */

    public static void getProdsByQuickSearch(final Context ctx, final ISubSection callback,
            String searchTxt) {

        try {
            // The quick search encodes its text the same way as the full search, so raw user input
            // can be passed in.
            searchTxt = URLEncoder.encode(searchTxt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // max_results=5 bounds the quick search to five results, and min_sdk carries the device
        // API level.
        String urlGetProdsSearch = "http://www.shop.example/web/app_dev.php/api/Call?action=quickSearchProducts&search_text="
                + searchTxt + "&max_results=5&min_sdk=" + 
                String.valueOf(Build.VERSION.SDK_INT) + 
                Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<SubSection> gsonRequest = 
                new GsonRequest<SubSection>(Method.GET, urlGetProdsSearch, SubSection.class, 
                new Response.Listener<SubSection>() {
                    @Override
                    public void onResponse(SubSection response) {
                        List<Collection> list = response.getCollections();
                        for (Collection collection : list) {
                        }
                        
                        // The reply is parsed as SubSection and reported through the subsection
                        // callbacks, the same ones getProdsBySubColl uses.
                        if(response.getErrno()==0) {
                            callback.onCompleteSubSectionOK(response);
                            
                        } else {
                            callback.onCompleteSubSectionWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteSubSectionWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Method used to get Product list data by collection and its subcollections
     * 
     * @Callback indication if its an OK state or not
     * @param  mainCatId Main Category
     * @param  collId collection code 
     */
    
    public static void getProdsByColl(final Context ctx, final IMainSection callback, 
            final String mainCatId, final int collId) {

        // The stored token is read first because this listing is sent with the token and device
        // UID.
        String gcmToken = Util.getTokenFromPreferences(ctx);
        
        // collId is turned into text, so 12 gives collection=12. mainCatId is appended as given,
        // and at most 30 results are requested across the collection and its subcollections.
        String urlGetProdsColl = "http://www.shop.example/web/app_dev.php/api/Call?action=GetProductsByCollectionAndSubcollections&collection="
                + String.valueOf(collId) + "&category=" + mainCatId +
                "&max_results=30&token=" + gcmToken + "&uid=" + 
                Util.getUIDfromDevice(ctx)+ "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<MainSection> gsonRequest = 
                new GsonRequest<MainSection>(Method.GET, urlGetProdsColl, MainSection.class, 
                new Response.Listener<MainSection>() {
                    @Override
                    public void onResponse(MainSection response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }


    /**
     * Method used to get Product list data by subcollectionId
     * 
     * @Callback indication if its an OK state or not
     * @param  mainCatId Main Category
     * @param  subCollId Subcollection code 
     * @param  pageToRequest Page to get info 
     */
    
    public static void getProdsBySubColl(final Context ctx, final ISubSection callback, 
            final String mainCatId, final int subCollId, final int pageToRequest) {

        // Pages through one subcollection: collection carries subCollId and page carries
        // pageToRequest, with 30 results per page.
        String gcmToken = Util.getTokenFromPreferences(ctx);
        
        // As an example, subCollId 5, category "games" and page 2 produce collection=5,
        // category=games and page=2 in the query, followed by the token, UID, min_sdk and locale
        // suffix.
        String urlGetProdsSColl = "http://www.shop.example/web/app_dev.php/api/Call?action=GetProductsByCollection&collection=" + 
                String.valueOf(subCollId) + "&category=" + mainCatId +
                "&max_results=30&token=" + gcmToken + 
                "&uid=" + Util.getUIDfromDevice(ctx) + "&page=" + 
                String.valueOf(pageToRequest) + "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + 
                Util.getLocale();

        // Request a json response from the provided URL.
        GsonRequest<SubSection> gsonRequest = 
                new GsonRequest<SubSection>(Method.GET, urlGetProdsSColl, SubSection.class, 
                new Response.Listener<SubSection>() {
                    @Override
                    public void onResponse(SubSection response) {
                        if(response.getErrno()==0) {
                            // A subsection page reaches the caller only on errno 0. Otherwise the
                            // caller gets the description string.
                            callback.onCompleteSubSectionOK(response);
                            
                        } else {
                            callback.onCompleteSubSectionWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteSubSectionWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }


    /**
     * Method used for use API login or login with Social
     * 
     * @Callback indication if its an OK state or not
     * @param  email user login
     * @param  passwd user password
     * @param  socialName social login type, may be empty
     */

    public static void getLogin(final Context ctx, final ILoginCallback callback, 
            String email, String passwd, final String socialName) {
        
        // Reading from Preferences 
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The push registration id comes from the default preferences under "gcm_token",
        // defaulting to "", and is sent as registration_id.
        final String gcmToken = sharedPref.getString("gcm_token", "");
        
        // This stays empty for a password login, so no sm_type parameter appears; a socialName of
        // "x" appends "&sm_type=x".
        String appendTypeSocial = "";
        
        //send parameter with social type
        if (!TextUtils.isEmpty(socialName)) {
            appendTypeSocial += "&sm_type=" +  socialName;
        }
        
        String versionApp = Util.getPackageVersionInstalled(ctx, "com.quaravo.app");
        try {
            versionApp = URLEncoder.encode(versionApp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        try {
            // Email is trimmed before encoding, so stray leading or trailing spaces never reach
            // the server. email must not be null, since trim is called on it.
            email = URLEncoder.encode(email.trim(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // The password is trimmed too, so a password that begins or ends with a space is sent
            // without it. passwd must not be null.
            passwd = URLEncoder.encode(passwd.trim(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // The URL starts from AppConstants.LOGIN and sends os=ANDROID plus the device API level.
        // Build.MODEL and Build.MANUFACTURER go last, unencoded.
        String urlLogin = AppConstants.LOGIN + "&user=" + email + 
                "&pass=" + passwd + 
                "&uid=" + Util.getUIDfromDevice(ctx) + 
                "&os=ANDROID" + "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + "&registration_id=" + 
                gcmToken + appendTypeSocial + Util.getLocale() + 
                "&model=" + Build.MODEL + "&manufacturer=" + Build.MANUFACTURER ;
        
        // Request a json response from the provided URL.
        GsonRequest<Login> gsonRequest = 
                new GsonRequest<Login>(Method.GET, urlLogin, Login.class, 
                new Response.Listener<Login>() {
                    @Override
                    public void onResponse(Login response) {
                        if(response.getErrno()==0) {
                            // Set token received to preferences
                            String newToken = response.getToken();
                            // The token is stored in the private "com.quaravo.app.USER" file under
                            // "token". This is a different file from the default preferences that
                            // gcm_token was read from above.
                            SharedPreferences sharedPref = ctx.getSharedPreferences("com.quaravo.app.USER", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("token", newToken);
                            // commit writes synchronously, so the new token is saved before
                            // onCompleteOK runs.
                            editor.commit();
                            callback.onCompleteOK(response);
                        } else {
                            // On a non-zero errno no token is written, so any previously stored
                            // token stays in place.
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure also leaves the stored token unchanged, and the
                        // caller gets VolleyErrorHelper's message text.
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Init for get collections and subcollections menu
     * 
     * @Callback indication if its an OK state or not
     */

    public static void getMainMenu(final Context ctx, final IMainMenu callback) {

        // The menu of collections and subcollections is requested with the stored token and device
        // UID.
        String token = Util.getTokenFromPreferences(ctx);
        String urlMainMenu = "http://www.shop.example/web/app_dev.php/api/Call?action=GetCollectionsAndSubcollections&token=" + token +
                "&uid=" + Util.getUIDfromDevice(ctx) + Util.getLocale() ;
        
        // Request a json response from the provided URL.
        GsonRequest<MainMenu> gsonRequest = 
                new GsonRequest<MainMenu>(Method.GET, urlMainMenu, MainMenu.class, 
                new Response.Listener<MainMenu>() {
                    @Override
                    public void onResponse(MainMenu response) {
                        if(response.getErrno()==0) {
                            // onCompleteOK receives the whole MainMenu on success, and errors are
                            // passed as a description string.
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Init for get main collections list each with its products
     * 
     * @Callback indication if its an OK state or not
     */

    public static void getMainSection(final Context ctx, final IMainSection callback) {
        
        // No token is sent. The main collections are requested with max_results=10 and min_sdk set
        // to the device API level.
        String urlMainSection = "http://www.shop.example/web/app_dev.php/api/Call?action=GetMainCollectionsAnProducts&max_results=10&min_sdk=" + 
                String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale() ;
        
        
        // Request a json response from the provided URL.
        GsonRequest<MainSection> gsonRequest = 
                new GsonRequest<MainSection>(Method.GET, urlMainSection, MainSection.class, 
                new Response.Listener<MainSection>() {
                    @Override
                    public void onResponse(MainSection response) {
                        if(response.getErrno()==0) {
                            // The caller receives the parsed MainSection only on errno 0.
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
        
    /**
     * Init for get user subscriptions 
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getUserSubscriptions(final Context ctx, 
                                            final IGetSubscriptionsCallback callback) {
        
        // This reports through the same IGetSubscriptionsCallback pair as the two store
        // subscription requests below, so one handler can serve all three.
        String token = Util.getTokenFromPreferences(ctx);
        
        // Only the UID, token and locale suffix are sent, with no max_results, unlike the store
        // listings.
        String urlGetUserSubs = "http://www.shop.example/web/app_dev.php/api/Call?action=getUsersubscriptions"
                + "&uid=" + Util.getUIDfromDevice(ctx)
                + "&token=" + token + Util.getLocale();

        // Request a json response from the provided URL.
        GsonRequest<AllSubscriptions> gsonRequest = 
                new GsonRequest<AllSubscriptions>(Method.GET, urlGetUserSubs, AllSubscriptions.class, 
                new Response.Listener<AllSubscriptions>() {
                    @Override
                    public void onResponse(AllSubscriptions response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteGetSubscriptionsOK(response);
                            
                        } else {
                            callback.onCompleteGetSubscriptionsKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                       callback.onCompleteGetSubscriptionsKO(VolleyErrorHelper.getMessage(error, ctx));
                       error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }  
    
    /**
     * Lists the products of subscription subsId, 30 per page. The reply is parsed as WishList and
     * reported through IWishListCallback's onCompleteOK/onCompleteKO.
     */
    public static void getProductsSubscriptionList(final Context ctx, 
            final IWishListCallback callback, final String subsId, final int pageToRequest) {

        // The token and page are part of the query, so pageToRequest 2 asks for page=2 of this
        // subscription's products.
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetProdsSUbScript = 
                "http://www.shop.example/web/app_dev.php/api/Call?action=getSubscriptionProduct&max_results=30" +
                "&subscription_id=" + subsId +
                "&token=" + token + "&page=" + String.valueOf(pageToRequest) + 
                "&uid=" + Util.getUIDfromDevice(ctx) +
                "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) + Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<WishList> gsonRequest = 
                new GsonRequest<WishList>(Method.GET, urlGetProdsSUbScript, WishList.class, 
                new Response.Listener<WishList>() {
                    @Override
                    public void onResponse(WishList response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteOK(response);
                            
                        } else {
                            callback.onCompleteKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteKO(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }


    /**
     * Buys productId within subscription subscriptionId. The reply is parsed as PurchaseProduct
     * and reported through the same IProductPurchaseCallback methods as a single-product purchase.
     */
    public static void getPurchaseProductSubscription(final Context ctx, 
            final IProductPurchaseCallback callback, final String productId, 
            final String subscriptionId) {
            
            String token = Util.getTokenFromPreferences(ctx);

            // productId and subscriptionId are appended unencoded, followed by the token, UID,
            // min_sdk and locale suffix.
            String urlPurchaseProductSubscriptuion = "http://www.shop.example/web/app_dev.php/api/Call?action=purchasesubscriptionProduct" +
                     "&product_id=" + productId
                    + "&subscription_id=" + subscriptionId
                    + "&token=" + token
                    + "&uid=" + Util.getUIDfromDevice(ctx)
                    + "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) +
                    Util.getLocale();
            
            // Request a json response from the provided URL.
            GsonRequest<PurchaseProduct> purchaseProductSubscription = 
                    new GsonRequest<PurchaseProduct>(Method.GET, urlPurchaseProductSubscriptuion, PurchaseProduct.class, 
                    new Response.Listener<PurchaseProduct>() {
                        @Override
                        public void onResponse(PurchaseProduct response) {
                            if(response.getErrno()==0) {
                                callback.onCompletePurchaseProductOK(response);
                                
                            } else {
                                callback.onCompletePurchaseProductWithError(response.getErrorDescription());
                            }
                        }
                    }, new Response.ErrorListener() {
    
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onCompletePurchaseProductWithError(VolleyErrorHelper.getMessage(error, ctx));
                            error.printStackTrace();                    }
                    });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(purchaseProductSubscription);

        }

    
    /**
     * Buys the subscription itself. Unlike the product-within-subscription call, it reports
     * through IProductPurchaseStatusCallback.
     */
    public static void getPurchaseSubscription(final Context ctx, 
            final IProductPurchaseStatusCallback callback, final String subscriptionId) {
            
            String token = Util.getTokenFromPreferences(ctx);

            String urlPurchaseSubscription= "http://www.shop.example/web/app_dev.php/api/Call?action=Purchasesubscription" + 
                    "&subscription_id=" + subscriptionId +
                    "&token=" + token +
                    "&uid=" + Util.getUIDfromDevice(ctx) + "&min_sdk=" +
                    String.valueOf(Build.VERSION.SDK_INT) +
                    Util.getLocale();
            
            // Request a json response from the provided URL.
            GsonRequest<PurchaseProduct> purchaseSubscription = 
                    new GsonRequest<PurchaseProduct>(Method.GET, urlPurchaseSubscription, PurchaseProduct.class, 
                    new Response.Listener<PurchaseProduct>() {
                        @Override
                        public void onResponse(PurchaseProduct response) {
                            // The reply model is PurchaseProduct even though a subscription is
                            // bought, so status handlers receive the same model type as for
                            // products.
                            if(response.getErrno()==0) {
                                callback.onCompletePurchaseProductStatusOK(response);
                                
                            } else {
                                callback.onCompletePurchaseProductStatusWithError(response.getErrorDescription());
                            }
                        }
                    }, new Response.ErrorListener() {
    
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onCompletePurchaseProductStatusWithError(VolleyErrorHelper.getMessage(error, ctx));
                            error.printStackTrace();                    }
                    });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(purchaseSubscription);
                
        }

    /**
     * Init for get store subscriptions And promotions
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getStorePromosAndSubscriptions(final Context ctx, 
            final IGetSubscriptionsCallback callback) {
        
        // Requests store-wide subscriptions and promotions, at most 30, parsed into the same
        // AllSubscriptions model as the user's own subscriptions.
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetUserSubs = "http://www.shop.example/web/app_dev.php/api/Call?action=getStoreSubscriptionsAndPromotions"
                + "&uid=" + Util.getUIDfromDevice(ctx)
                + "&token=" + token + "&max_results=30" + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<AllSubscriptions> gsonRequest = 
                new GsonRequest<AllSubscriptions>(Method.GET, urlGetUserSubs, AllSubscriptions.class, 
                new Response.Listener<AllSubscriptions>() {
                    @Override
                    public void onResponse(AllSubscriptions response) {
                        // On errno 0 the AllSubscriptions reply goes to
                        // onCompleteGetSubscriptionsOK. Otherwise the error description goes to
                        // onCompleteGetSubscriptionsKO.
                        if(response.getErrno()==0) {
                            callback.onCompleteGetSubscriptionsOK(response);
                            
                        } else {
                            callback.onCompleteGetSubscriptionsKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                       callback.onCompleteGetSubscriptionsKO(VolleyErrorHelper.getMessage(error, ctx));
                       error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }  
    

    /**
     * Init for get store subscriptions
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getStoreSubscriptions(final Context ctx, 
            final IGetSubscriptionsCallback callback) {
        
        // Same parameters as the previous request but sent to the getStoresubscriptions action.
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetUserSubs = "http://www.shop.example/web/app_dev.php/api/Call?action=getStoresubscriptions"
                + "&uid=" + Util.getUIDfromDevice(ctx)
                + "&token=" + token + "&max_results=30" + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<AllSubscriptions> gsonRequest = 
                new GsonRequest<AllSubscriptions>(Method.GET, urlGetUserSubs, AllSubscriptions.class, 
                new Response.Listener<AllSubscriptions>() {
                    @Override
                    public void onResponse(AllSubscriptions response) {
                        if(response.getErrno()==0) {
                            callback.onCompleteGetSubscriptionsOK(response);
                            
                        } else {
                            callback.onCompleteGetSubscriptionsKO(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                       callback.onCompleteGetSubscriptionsKO(VolleyErrorHelper.getMessage(error, ctx));
                       error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }  
    
    /**
     * Sends the same PurchaseProduct action and parameters as getPurchaseProduct. Only the
     * callback interface and its method names differ, so a status screen can reuse the request.
     */
    public static void getPurchaseProductStatus(final Context ctx, 
                                          final IProductPurchaseStatusCallback callback, final String productId) {
        
        String token = Util.getTokenFromPreferences(ctx);
        String urlGetPurchaseProduct =  "http://www.shop.example/web/app_dev.php/api/Call?action=PurchaseProduct&product_id=" + productId +
                "&token=" + token +
                "&uid=" + Util.getUIDfromDevice(ctx)
                + "&min_sdk=" + String.valueOf(Build.VERSION.SDK_INT) +
                Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<PurchaseProduct> purchaseProduct = 
                new GsonRequest<PurchaseProduct>(Method.GET, urlGetPurchaseProduct, PurchaseProduct.class, 
                new Response.Listener<PurchaseProduct>() {
                    @Override
                    public void onResponse(PurchaseProduct response) {
                        if(response.getErrno()==0) {
                            // The status callback receives the full PurchaseProduct on errno 0 and
                            // only the description string otherwise.
                            callback.onCompletePurchaseProductStatusOK(response);
                            
                        } else {
                            callback.onCompletePurchaseProductStatusWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompletePurchaseProductStatusWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(purchaseProduct);
    }
    
    /**
     * Init for get user social login data, sent with the given cookie
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getSocialUserData(final Context ctx, final ISocialGetDataUserCallback callback,
            String cookie) {
        
        // No token is sent. The request is identified by the device UID and by the cookie handed
        // to ApplicationController.getRequestQueueWithCookie, which is used instead of the usual
        // queue.
        String urlSocialData = "http://www.shop.example/web/app_dev.php/api/Call?action=GetSocialLoginData" + 
                "&uid=" + Util.getUIDfromDevice(ctx) + Util.getLocale();

        
        GsonRequest<SocialData> gsonRequest = 
                new GsonRequest<SocialData>(Method.GET, urlSocialData, SocialData.class, 
                new Response.Listener<SocialData>() {
                    @Override
                    public void onResponse(SocialData response) {
                        if(response.getErrno()==0) {
                            // On errno 0 the parsed SocialData goes to
                            // onCompleteSocialGetDataUserOK.
                            callback.onCompleteSocialGetDataUserOK(response);
                            
                        } else {
                            callback.onCompleteSocialGetDataUserWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteSocialGetDataUserWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            
        // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueueWithCookie(cookie).add(gsonRequest);
    }
    
    /**
     * Init for GetStoreVersion
     * 
     * @Callback indication if its an OK state or not
     */
    
    public static void getStoreVersion(final Context ctx, final IStoreVersion callback) {
        // Needs neither token nor UID; only the locale suffix is added.
        String urlGetStoreVersion = "http://www.shop.example/web/app_dev.php/api/Call?action=getStoreAppVersion"
                 + Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<StoreVersion> gsonRequest = 
                new GsonRequest<StoreVersion>(Method.GET, urlGetStoreVersion, StoreVersion.class, 
                new Response.Listener<StoreVersion>() {
                    @Override
                    public void onResponse(StoreVersion response) {
                        if(response.getErrno()==0) {
                            // The caller receives the StoreVersion model on success and a
                            // description string otherwise.
                            callback.onCompleteGetStoreVersionOK(response);
                            
                        } else {
                            callback.onCompleteGetStoreVersionWithError(response.getErrorDescription());
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteGetStoreVersionWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    
                        }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    /**
     * Method used for edit a single user field; gender codes 1 and 2 are sent as female and male
     * 
     * @param field the field to replace
     * @param value the new value
     */

    public static void editUser(final Context ctx, final IEditUserCallback callback, 
            final String field, final String value) {
        // valueToSet starts as the raw value and is replaced only when the field is gender.
        String valueToSet = value;
        String token = Util.getTokenFromPreferences(ctx);
        
        // The field name is compared ignoring case, so "Gender" also triggers the mapping. value
        // must then be a decimal integer, because Integer.parseInt throws NumberFormatException
        // otherwise.
        if (field.equalsIgnoreCase("gender")) {
            switch (Integer.parseInt(value)) {
            // As an example, value "1" is sent as "female" and "2" as "male". Any other number,
            // such as "0" or "3", falls to the default and sends an empty value.
            case 1:
                valueToSet = "female";
                break;
            case 2:
                valueToSet = "male";
                break;
            default:
                valueToSet = "";
                break;
                
            }
        }    
        
        String urlEditUser = "";
        try {
            // Only the value is URL-encoded; field, the token and the UID are appended as given.
            // The URL starts from AppConstants.EDITUSERDATA.
            urlEditUser = AppConstants.EDITUSERDATA
                    + "&field=" + field +
                    "&value=" + URLEncoder.encode(valueToSet, "utf-8") +
                    "&token=" + token +
                    "&uid=" + Util.getUIDfromDevice(ctx) +
                    Util.getLocale();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Request a json response from the provided URL.
        GsonRequest<StoreModel> gsonRequest = 
                new GsonRequest<StoreModel>(Method.GET, urlEditUser, StoreModel.class, 
                new Response.Listener<StoreModel>() {
                    @Override
                    public void onResponse(StoreModel response) {
                        // onCompleteEditUserWithError receives the StoreModel on a server error
                        // and a message string on a transport error.
                        if(response.getErrno()==0) {
                            callback.onCompleteEditUserOK(response);
                            
                        } else {
                            callback.onCompleteEditUserWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteEditUserWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    
    /**
     * Get real file path from a content uri
     * 
     * @param contentUri   content uri
     * @return             file path
     */
    public static String getRealPathFromURI( final Uri contentUri) {
        // The projection asks only for MediaStore's DATA column, which holds the file-system path
        // of a media row.
        String[] proj = { MediaStore.Images.Media.DATA };
        // The loader is built on the ApplicationController instance as its context, which is why
        // this method takes no Context argument.
        CursorLoader loader = new CursorLoader(ApplicationController.getInstance(), contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread despite its name, so
        // calling this on the UI thread blocks it for the duration of the query.
        Cursor cursor =  loader.loadInBackground();
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not return
        // the DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, which matches a content uri that names a single item.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        // The cursor is closed before returning; the path String already read stays valid.
        cursor.close();
        return path;
    }
    
    /**
     * Method used for send user avatar; uploads the cropped image from the cache dir
     */
    public static void uploadUserAvatar(final Context ctx, final IEditAvatarCallback callback, 
            final Uri fileuri) {
        String urluploadAvatar = "";
            
        // The upload URL starts from AppConstants.UPLOADUSERAVATAR and carries the UID, token and
        // locale suffix. The image itself travels in the multipart body, not the query.
        urluploadAvatar = AppConstants.UPLOADUSERAVATAR
                + "&uid=" + Util.getUIDfromDevice(ctx)
                + "&token=" + Util.getTokenFromPreferences(ctx)
                + Util.getLocale() ;

        // The success listener is built separately because MultipartRequest takes it after the
        // error listener, the reverse of GsonRequest's argument order.
        Response.Listener<Avatar> listener = new Response.Listener<Avatar>() {
            @Override
            public void onResponse(Avatar response) {
                // Errno 0 passes the Avatar reply to onCompleteEditAvatarOK. Otherwise the same
                // Avatar goes to onCompleteEditAvatarWithError.
                if (response.getErrno() == 0) {
                    callback.onCompleteEditAvatarOK(response);
                } else {
                    callback.onCompleteEditAvatarWithError(response);
                }
             }
            
        };
        
        
        // The file sent is "cropped.jpg" in the app cache directory, so the cropped image must be
        // written there before this call.
        MultipartRequest<Avatar> multipartRequest = new MultipartRequest<Avatar>(urluploadAvatar, Avatar.class, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure reaches onCompleteEditAvatarWithError as a message
                        // string, so that method is called with both an Avatar and a String.
                        callback.onCompleteEditAvatarWithError(VolleyErrorHelper.getMessage(error, ctx));
                    }
                }, listener, new File(ctx.getCacheDir(), "cropped.jpg"));

        ApplicationController.getInstance().getRequestQueue().add(multipartRequest);
    }

    
    public static void cutUserAvatar(final Context ctx, final ICutAvatarCallback callback, String url) {

        // The crop is fixed: the image size is 150 by 150 and the box runs from (0,0) to
        // (150,150), so the whole 150-pixel square is selected. url goes last, unencoded.
        String urlcutUserAvatar = AppConstants.CUTUSERAVATAR + 
        "&uid=" + Util.getUIDfromDevice(ctx)
        + "&token=" + Util.getTokenFromPreferences(ctx)
        + Util.getLocale() +
        "&img_h=150&img_w=150" + "&x1=0&y1=0" + "&x2=150&y2=150" +
        "&url=" + url;
                
        // Unlike the GET requests elsewhere in this class, this one is sent as POST, though all of
        // its parameters still travel in the query string.
        GsonRequest<Avatar> cutUserAvatarinPost = 
                new GsonRequest<Avatar>(Method.POST, urlcutUserAvatar, Avatar.class, 
                new Response.Listener<Avatar>() {
                    @Override
                    public void onResponse(Avatar response) {
                        // Errno 0 sends the Avatar reply to onCompleteCutAvatarOK. A non-zero
                        // errno sends it to onCompleteCutAvatarWithError.
                        if(response.getErrno()==0) {
                            callback.onCompleteCutAvatarOK(response);
                            
                        } else {
                            callback.onCompleteCutAvatarWithError(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleteCutAvatarWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(cutUserAvatarinPost);
    }    
    
    public static String getCookie(String siteName,String CookieName){
        String CookieValue = null;

        // The value comes from the WebView CookieManager, so only cookies stored by WebView for
        // siteName are seen.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(siteName);
        // No cookies for the site returns null, the same result as when no cookie matches.
        if (cookies == null) {
            return null;
        }
        // As an example, "a=1; sid=xyz" splits into "a=1" and " sid=xyz". With CookieName "sid"
        // the second segment matches and "xyz" is returned.
        String[] temp=cookies.split(";");
        for (String ar1 : temp ){

            // contains is a substring test, so "id" would also match a "sid=..." segment. Because
            // later matches overwrite earlier ones, the last matching segment wins.
            if(ar1.contains(CookieName)){
                // split("=") keeps only the text between the first and second '=', so a value that
                // itself contains '=' is cut at that point. A matching segment must contain '=',
                // since temp1[1] is read.
                String[] temp1=ar1.split("=");
                CookieValue = temp1[1];
            }
        }
        return CookieValue;
    }

        
    public static void sessionClose(final Context ctx, final ISessionCloseCallback callback) {
        // Sends closeAppSession for the stored token and device UID. The stored token itself is
        // not cleared by this method.
        String token = Util.getTokenFromPreferences(ctx);
        String urlSessionClose = "http://www.shop.example/web/app_dev.php/api/Call?action=closeAppSession" +
                "&uid=" + Util.getUIDfromDevice(ctx) + "&token=" 
                + token + Util.getLocale();
        
        // Request a json response from the provided URL.
        GsonRequest<StoreModel> gsonRequest = 
                new GsonRequest<StoreModel>(Method.GET, urlSessionClose, StoreModel.class, 
                new Response.Listener<StoreModel>() {
                    @Override
                    public void onResponse(StoreModel response) {
                            if(response.getErrno()==0) {
                                // Success passes no model to onSessionCloseOK; the StoreModel
                                // reply is only used for its errno.
                                callback.onSessionCloseOK();
                                
                            } else {
                                callback.onSessionCloseWithError(response.getErrorDescription());
                            }
                        }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSessionCloseWithError(VolleyErrorHelper.getMessage(error, ctx));
                        error.printStackTrace();
                    }
                });
            // Adding request to volley request queue
            ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
    
    private static void CheckMultisessionActive(int errNo) {
    }
    
       
    public static void getRedeemCodes(final Context ctx, 
            final IRedeemCodesCallback callback, String code) {
        try {
            // The code is encoded so characters such as '#' or '&' cannot cut the query short;
            // "AB#1" becomes "AB%231".
            code = URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This queries the GetRedeemCode action and reports through the *GetRedeemCodes*
        // callbacks. redeemCode below uses the RedeemCode action and the *AcceptRedeemCodes*
        // callbacks of the same interface.
        String urlGetUserCodes = "http://www.shop.example/web/app_dev.php/api/Call?action=GetRedeemCode" +
                "&uid=" + Util.getUIDfromDevice(ctx) +
                "&token=" + Util.getTokenFromPreferences(ctx) +
                "&code=" + code +
                Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<Redeemcodes> gsonRequest = 
                new GsonRequest<Redeemcodes>(Method.GET, urlGetUserCodes, Redeemcodes.class, 
                new Response.Listener<Redeemcodes>() {
                    @Override
                    public void onResponse(Redeemcodes response) {
                            if(response.getErrno()==0) {
                                callback.onCompleteGetRedeemCodesOK(response);                         
                            } else {
                                callback.onCompleteGetRedeemCodesWithError(response.getErrorDescription());
                            }
                    }
                }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // Here the stack trace is printed before the callback runs, the reverse
                         // of the order in most other handlers.
                         error.printStackTrace();
                         callback.onCompleteGetRedeemCodesWithError(VolleyErrorHelper.getMessage(error, ctx));
                    }
                });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }
   
    public static void redeemCode(final Context ctx, 
            final IRedeemCodesCallback callback, String code) {
        try {
            // The code is encoded the same way as in getRedeemCodes, so both requests receive
            // identical values for the same input.
            code = URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlredeemCode = "http://www.shop.example/web/app_dev.php/api/Call?action=RedeemCode" + 
        "&uid=" + Util.getUIDfromDevice(ctx) +
        "&token=" + Util.getTokenFromPreferences(ctx) +
        "&code=" + code +
        Util.getLocale();
        // Request a json response from the provided URL.
        GsonRequest<Redeemcodes> gsonRequest = 
                new GsonRequest<Redeemcodes>(Method.GET, urlredeemCode, Redeemcodes.class, 
                new Response.Listener<Redeemcodes>() {
                    @Override
                    public void onResponse(Redeemcodes response) {
                            if(response.getErrno()==0) {
                                // Accepting a code reports through onCompleteAcceptRedeemCodesOK,
                                // keeping lookup and acceptance results apart within one
                                // IRedeemCodesCallback.
                                callback.onCompleteAcceptRedeemCodesOK(response);
                            } else {
                                callback.onCompleteAcceptRedeemCodesWithError(response.getErrorDescription());
                            }
                    }
                }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         error.printStackTrace();
                         callback.onCompleteAcceptRedeemCodesWithError(VolleyErrorHelper.getMessage(error, ctx));
                    }
                });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }   
     
    public static void userPhoneIsVerfied(final Context ctx, 
            final IPhoneValidatedCallback callback, final Login listMenu) {
        
        // No locale suffix is added; json=true is sent instead.
        String urlPhoneValidation = "http://www.shop.example/web/app_dev.php/api/Call?action=UserPhoneIsVerified" +
                "&token=" + Util.getTokenFromPreferences(ctx) +
                "&uid=" + Util.getUIDfromDevice(ctx) +   
                "&json=true";
        // Request a json response from the provided URL.
        GsonRequest<PhoneVerifiedModel> gsonRequest = 
                new GsonRequest<PhoneVerifiedModel>(Method.GET, urlPhoneValidation, PhoneVerifiedModel.class, 
                new Response.Listener<PhoneVerifiedModel>() {
                    @Override
                    public void onResponse(PhoneVerifiedModel response) {
                            if (response.getErrno() == 0) {
                                // listMenu is not sent to the server. It is handed back unchanged
                                // to OnCompleteValidatedOK along with the reply.
                                callback.OnCompleteValidatedOK(response, listMenu);
                            } else {
                                callback.OnCompleteValidatedKO(response.getErrorDescription());
                            }
                    }
                }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         callback.OnCompleteValidatedKO(VolleyErrorHelper.getMessage(error, ctx));
                         error.printStackTrace();
                    }
                });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(gsonRequest);
    }      
     
    public static void sendMobileCode(final Context ctx, 
            final IMobileValidationCallback callback, String tlf, String typeSend) {
        
        try {
            // The phone number is encoded so a leading '+' survives: "+12 345" becomes
            // "%2B12+345", because '+' would otherwise read as a space.
            tlf = URLEncoder.encode(tlf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }   
        
        // typeSend is appended unencoded, and no locale suffix is added to this URL.
        String sendMobileCode = 
                        "http://www.shop.example/web/app_dev.php/api/Call?action=sendMobileCode" +
                        "&tlf=" + tlf +
                        "&type=" + typeSend + 
                        "&token=" + Util.getTokenFromPreferences(ctx) +
                        "&uid=" + Util.getUIDfromDevice(ctx);
         
        //Request a json response from the provided URL.
        GsonRequest<MobileValidation> mobileCodeSendRequest = 
                new GsonRequest<MobileValidation>(Method.GET, sendMobileCode, MobileValidation.class, 
                new Response.Listener<MobileValidation>() {
                    @Override
                    public void onResponse(MobileValidation response) {
                        // Success needs both errno 0 and isOk() true. If either check fails, the
                        // error description goes to OnCompleteSendMobileCodeKO.
                        if(response.getErrno() == 0) {
                            if (response.isOk()) {
                                callback.OnCompleteSendMobileCodeOK(response);
                            } else {
                                callback.OnCompleteSendMobileCodeKO(response.getErrorDescription());
                            }
                        } else {
                            callback.OnCompleteSendMobileCodeKO(response.getErrorDescription());
                        }
                    }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          callback.OnCompleteSendMobileCodeKO(VolleyErrorHelper.getMessage(error, ctx));
                          error.printStackTrace();
                      }
                  });
              // Adding request to volley request queue
              ApplicationController.getInstance().getRequestQueue().add(mobileCodeSendRequest);
      }    

     public static void validateUserMobileCode(final Context ctx, 
             final IMobileValidationCallback callback, String code) {
         
         // Unlike sendMobileCode's phone number, code is appended without encoding, and no locale
         // suffix is added.
         String urlValidateMobileCode = 
                         "http://www.shop.example/web/app_dev.php/api/Call?action=validateUserMobileCode" +
                         "&code=" + code + 
                         "&token=" + Util.getTokenFromPreferences(ctx) +
                         "&uid=" + Util.getUIDfromDevice(ctx);
         
         
          //Request a json response from the provided URL.
          GsonRequest<MobileValidation> mobileCodeSendRequest = 
                  new GsonRequest<MobileValidation>(Method.GET, urlValidateMobileCode, MobileValidation.class, 
                  new Response.Listener<MobileValidation>() {
                      @Override
                      public void onResponse(MobileValidation response) {
                          // The same two-step test applies: errno 0 and then isOk(). Failing
                          // either sends the description string to
                          // OnCompleteValidateUserMobileCodeKO.
                          if(response.getErrno() == 0) {
                              if (response.isOk()) {
                                  callback.OnCompleteValidateUserMobileCodeOK(response);
                              } else {
                                  callback.OnCompleteValidateUserMobileCodeKO(response.getErrorDescription());
                              }
                          } else {
                              callback.OnCompleteValidateUserMobileCodeKO(response.getErrorDescription());
                          }
                      }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.OnCompleteValidateUserMobileCodeKO(VolleyErrorHelper.getMessage(error, ctx));
                            error.printStackTrace();
                        }
                    });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(mobileCodeSendRequest);
        }      

     
    public static void GetLogo(final Context ctx, 
            final ILogoCallback callback) {

        // This is a fixed request that sends type=4 and no token, UID or locale suffix.
        String urlGetLogo = "http://www.shop.example/web/app_dev.php/api/Call?action=getSrcLogo&type=4";
                        
          //Request a json response from the provided URL.
          GsonRequest<Logo> logoRequest = 
                  new GsonRequest<Logo>(Method.GET, urlGetLogo, Logo.class, 
                  new Response.Listener<Logo>() {
                      @Override
                      public void onResponse(Logo response) {
                          // Success requires errno 0 and isOk(). Only the src string from the Logo
                          // is passed to onLogoOK, not the whole model.
                          if(response.getErrno() == 0) {
                              if (response.isOk()) {
                                  callback.onLogoOK(response.getSrc());
                              } else {
                                  callback.onLogoWithError(response.getErrorDescription());
                              }
                          } else {
                              callback.onLogoWithError(response.getErrorDescription());
                          }
                      }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure reaches onLogoWithError as VolleyErrorHelper's
                            // message, the same method used for a server-side failure.
                            callback.onLogoWithError(VolleyErrorHelper.getMessage(error, ctx));
                            error.printStackTrace();
                        }
                    });
                // Adding request to volley request queue
                ApplicationController.getInstance().getRequestQueue().add(logoRequest);
        }      
    
}
