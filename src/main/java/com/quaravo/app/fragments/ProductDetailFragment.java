/*
 * Shows one catalog product's detail screen and drives its wish-list, purchase and download
 * actions. onCreate reads the Product and an optional subscription id from the arguments and
 * requests the full detail, while onCreateView fills the header from that Product. When the detail
 * arrives, onCompleteOK fills the rest of the screen and starts three follow-up requests
 * (opinions, similar items, other items from the same publisher), and each reply shows or hides
 * its own section. The download button's action depends on its current label: download, update or
 * play labels fetch the purchase record and then download the APK or open a video, while a buy
 * label goes through a subscription request or a purchase-status request that opens a web purchase
 * screen. Two broadcast receivers, registered on the first resume and removed in onDestroy, keep
 * the button in step with system download and package install or remove events.
 */
package com.quaravo.app.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.activities.BaseActivity;
import com.quaravo.app.activities.ProductActivity;
import com.quaravo.app.adapters.CardGridAdapter;
import com.quaravo.app.adapters.GalleryPagerAdapter;
import com.quaravo.app.interfaces.IGetPublisherDataCallback;
import com.quaravo.app.interfaces.IProductCallback;
import com.quaravo.app.interfaces.IProductOpinionCallback;
import com.quaravo.app.interfaces.IProductPurchaseCallback;
import com.quaravo.app.interfaces.IProductPurchaseStatusCallback;
import com.quaravo.app.interfaces.IProductSimilarCallback;
import com.quaravo.app.interfaces.IWishListCallback;
import com.quaravo.app.models.Images;
import com.quaravo.app.models.Mobile;
import com.quaravo.app.models.Opinion;
import com.quaravo.app.models.Product;
import com.quaravo.app.models.ProductDetail;
import com.quaravo.app.models.PublisherModel;
import com.quaravo.app.models.PurchaseProduct;
import com.quaravo.app.models.SimilarProducts;
import com.quaravo.app.models.UsersOpinions;
import com.quaravo.app.models.WishList;
import com.quaravo.app.net.Downloader;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.ui.MyLinearLayoutManager;
import com.quaravo.app.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the NetUtil reply interfaces so every network result for this screen lands in this
 * fragment, plus the card click and scroll callbacks used by the lists and the scroll view.
 */
public class ProductDetailFragment extends Fragment implements IProductCallback,
        IProductOpinionCallback, IProductSimilarCallback, IGetPublisherDataCallback,
        CardGridAdapter.ItemClickListener,
        IWishListCallback,ObservableScrollViewCallbacks,
        IProductPurchaseCallback,
        IProductPurchaseStatusCallback{

    /**
     * Lets the host open another product; itemClicked forwards the tapped card's product together
     * with its icon view.
     */
    public interface OnProductClickListener {
        void selectedProduct(Product product,ImageView ivProduct);
    }

    /**
     * Handed to Util.showOpinionsWithCode together with the opinions list and this product's id.
     */
    public interface OnOpinionsClickListener {
        void launchOpinions(String productId);
    }

    /**
     * Called by the write-opinion button with the id from the Product summary.
     */
    public interface OnWriteOpinionClickListener {
        void launchWriteOpinion(String productId);
    }

    /**
     * Called when the similar-products header is tapped, with this product's id.
     */
    public interface OnMoreSimilarsClickListener {
        void launchMoreSimilarsProducts(String productId);
    }

    /**
     * Called when the more-from-developer header is tapped; it receives the publisher URL id, not
     * a product id.
     */
    public interface OnMoreFromDeveloperClickListener {
        void MoreFromDeveloper(String publisherUrlId);
    }

    /**
     * Called once the purchase-status reply arrives, with the product id and the url taken from
     * that reply.
     */
    public interface OnShowPurchaseWebFragmentListener {
        void launchPurchaseWeb(String productID, String url);
    }

    private static String TAG = ProductDetailFragment.class.getSimpleName();

    // The Activity that hosts this Fragment must implement this interface
    OnProductClickListener mCallback;
    /**
     * Like mCallback, these are the host activity cast in onAttach and cleared in onDetach; the
     * click handlers call them directly, so they rely on the fragment being attached when they
     * fire.
     */
    OnOpinionsClickListener opinionsClickListener;
    OnWriteOpinionClickListener writeOpinionClickListener;
    OnMoreSimilarsClickListener onMoreSimilarsClickListener;
    OnMoreFromDeveloperClickListener onMoreFromDeveloperClickListener;
    OnShowPurchaseWebFragmentListener onShowPurchaseWebFragmentListener;

    /**
     * Summary passed in the arguments; it feeds the header in onCreateView and supplies the id for
     * the requests, and it is not replaced when the detail arrives.
     */
    private Product product;
    /**
     * Null until the detail reply arrives. The download button only gets its listener in
     * onCompleteOK, which is why that handler can read this field without checking it; the
     * receivers do check it.
     */
    private ProductDetail productDetail;
    private TextView tvProdTitle;
    private TextView tvEditor;
    /**
     * Hidden until the detail reports a wish-list state; its label both shows the state and
     * decides which request a tap sends.
     */
    private TextView tvWish;
    private TextView tvReq;
    private TextView tvDescription;
    private LinearLayout ll;
    private LinearLayout layoutOpinion;
    private LinearLayout llScore;
    private RelativeLayout rlSimilars;
    private RelativeLayout rlMoreDeveloper;
    private TextView tvSize;
    private TextView tvUpdated;
    private TextView tvVersion;
    private TextView tvCategory;
    private TextView tvDeveloper;
    private TextView tvLanguage;
    private TextView tvMinVersion;
    private TextView tvClassif;
    private TextView tvInstalls;
    private Button btDownload;
    private Button btUninstall;
    private Button btWriteOpinion;
    private ProgressBar progressBar;
    private TextView tvTotalOpinions,
            tvHeaderOpinions,
            tvHeaderSimilars,
            tvHeaderMoreDeveloper;
    private TextView tvTotalRating;
    private RecyclerView rvSimilars, rvMoreDeveloper;

    private RatingBar ratingBar1, ratingBarOpinion;

    private MyLinearLayoutManager layoutManager;

    private ObservableScrollView scroll;
    /**
     * Scroll distance in pixels over which the toolbar fades from transparent to opaque;
     * onScrollChanged divides by it, so it must stay above zero.
     */
    private int mParallaxImageHeight = 200;

    private ImageView ivHightlight, ivProd;

    private List<String> listGallery;

    private ViewPager gallery;

    private Typeface fontFace;

    /**
     * Empty means no subscription; a non-empty id sends a buy tap through the subscription
     * purchase request instead of the purchase-status request.
     */
    private String subscriptionID = "";

    /**
     * Set when a purchase-status request starts, and cleared in onCreate and onDestroy.
     */
    private boolean isLaunchedWebPurchased = false;
    /**
     * Keeps repeated resumes from registering the receivers twice, and keeps onDestroy from
     * unregistering receivers that were never registered, which would throw
     * IllegalArgumentException.
     */
    private boolean receiversRegistered = false;
    private TextView tvSupportCardboards;
    private TextView tvDeveloperMoreInfo;

    public ProductDetailFragment() {
    }

    /**
     * Casting to each listener in turn means a host missing any one interface fails here, at
     * attach time, with a ClassCastException naming the host, rather than later on the first
     * click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interfaces. If not, it throws an exception
        try {
            mCallback = (OnProductClickListener) activity;
            opinionsClickListener = (OnOpinionsClickListener) activity;
            writeOpinionClickListener = (OnWriteOpinionClickListener) activity;
            onMoreSimilarsClickListener = (OnMoreSimilarsClickListener) activity;
            onMoreFromDeveloperClickListener = (OnMoreFromDeveloperClickListener) activity;
            onShowPurchaseWebFragmentListener = (OnShowPurchaseWebFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnProductClickListener");
        }
    }

    /**
     * Drops every reference to the host so the fragment does not keep the activity alive after
     * detach; the network callbacks check isAdded before touching the activity.
     */
    @Override
    public void onDetach() {
        mCallback = null;
        opinionsClickListener = null;
        onShowPurchaseWebFragmentListener = null;
        writeOpinionClickListener = null;
        onMoreSimilarsClickListener = null;
        onMoreFromDeveloperClickListener = null;
        super.onDetach();
    }

    /**
     * The arguments must carry a Product under "product", because the request at the end reads its
     * id; "subscription" is optional and stays empty when absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so a recreated fragment starts with no pending web purchase and
        // no subscription.
        isLaunchedWebPurchased = false;
        subscriptionID = "";
        fontFace = ApplicationController.fontFaceIntro;
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("product")) {
                this.product = (Product) data.get("product");
            }
            if (data.containsKey("subscription")) {
                this.subscriptionID = data.getString("subscription");
            }
        }
        // Only the detail is requested here; its reply, onCompleteOK(ProductDetail), starts the
        // remaining requests, so nothing past the header fills in until it arrives.
        NetUtil.initProductDetail(getActivity(), this, product.getProductId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The toolbar starts fully transparent, which matches the alpha that onScrollChanged
        // computes at scrollY 0.
        Util.setBackgroundAlpha(((ProductActivity) getActivity()).getToolbar(), 0, getResources().getColor(R.color.colorPrimary));
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.product_detail_layout, container, false);
        this.scroll = (ObservableScrollView) rootView.findViewById(R.id.scroll);
        this.scroll.setScrollViewCallbacks(this);
        ivProd = (ImageView) rootView.findViewById(R.id.ivProd);
        ivHightlight = (ImageView) rootView.findViewById(R.id.ivHightlight);
        // Images come from the Product summary, so the header icons show before the detail reply
        // arrives; each image path is relative and gets the fixed site prefix.
        Images imgs = product.getImages();
        String iconHightlightUrl;
        String iconUrl;
        if (imgs != null) {
            // The highlight view prefers the first highlighted icon and falls back to the first HD
            // icon, with an error placeholder only on the fallback; when both lists are null or
            // empty it keeps its inflated content.
            if (imgs.getHighlightedIcon() != null) {
                if (imgs.getHighlightedIcon().size() > 0) {
                    iconHightlightUrl = "http://www.vrshop.example" + imgs.getHighlightedIcon().get(0).getImage();
                    ApplicationController.getInstance().getImageLoader().load(iconHightlightUrl).into(ivHightlight);
                } else {
                    if (imgs.getHdIcon() != null) {
                        if (imgs.getHdIcon().size() > 0) {
                            iconUrl = "http://www.vrshop.example" + imgs.getHdIcon().get(0).getImage();
                            ApplicationController.getInstance().getImageLoader().load(iconUrl).error(R.drawable.placeholder).into(ivHightlight);
                        }
                    }
                }
            } else {
                if (imgs.getHdIcon() != null) {
                    if (imgs.getHdIcon().size() > 0) {
                        iconUrl = "http://www.vrshop.example" + imgs.getHdIcon().get(0).getImage();
                        ApplicationController.getInstance().getImageLoader().load(iconUrl).error(R.drawable.placeholder).into(ivHightlight);
                    }
                }
            }
            // The product icon is chosen independently of the highlight and uses only the first HD
            // icon.
            if (imgs.getHdIcon() != null) {
                if (imgs.getHdIcon().size() > 0) {
                    iconUrl = "http://www.vrshop.example" + imgs.getHdIcon().get(0).getImage();
                    ApplicationController.getInstance().getImageLoader().load(iconUrl).error(R.drawable.placeholder).into(ivProd);
                }
            }
        }
        gallery = (ViewPager) rootView.findViewById(R.id.gallery1);
        btDownload = (Button) rootView.findViewById(R.id.btDownload);
        btUninstall = (Button) rootView.findViewById(R.id.btUninstall);
        ratingBar1 = (RatingBar) rootView
                .findViewById(R.id.ratingBar1);
        ratingBarOpinion = (RatingBar) rootView
                .findViewById(R.id.ratingBarOpinion);

        // Half-star steps out of five.
        ratingBar1.setStepSize((float) 0.5);
        ratingBar1.setNumStars(5);
        // A missing or non-numeric rating string shows zero stars instead of throwing; for example
        // "3.5" fills three and a half of five stars.
        if (!TextUtils.isEmpty(product.getRating())) {
            float rating;
            try {
                rating = Float.parseFloat(product.getRating());
                ratingBar1.setRating(rating);
            } catch(Exception e) {
                ratingBar1.setRating(0);
            }
        } else {
            ratingBar1.setRating(0);
        }

        // Styling is applied separately to each bar because each has its own progress drawable.
        Util.setStarsStyle(getActivity(), (LayerDrawable) ratingBarOpinion.getProgressDrawable());

        ratingBarOpinion.setStepSize((float) 0.5);
        ratingBarOpinion.setNumStars(5);
        if (!TextUtils.isEmpty(product.getRating())) {
            float rating;
            try {
                rating = Float.parseFloat(product.getRating());
                ratingBarOpinion.setRating(rating);
            } catch(Exception e) {
                ratingBarOpinion.setRating(0);
            }
        } else {
            ratingBarOpinion.setRating(0);
        }

        Util.setStarsStyle(getActivity(), (LayerDrawable) ratingBar1.getProgressDrawable());

        tvProdTitle = (TextView) rootView.findViewById(R.id.tvProdTitle);
        tvProdTitle.setTypeface(ApplicationController.fontFaceIntro);
        tvProdTitle.setText(product.getTitle());
        tvEditor = (TextView) rootView.findViewById(R.id.tvEditor);
        tvEditor.setText(product.getPublisher());
        tvWish = (TextView) rootView.findViewById(R.id.tvWish);
        // Stays invisible until the detail reply reports a wish-list state; the click handler
        // ignores taps while it is not visible.
        tvWish.setVisibility(View.INVISIBLE);
        tvReq = (TextView) rootView.findViewById(R.id.tvReq);
        tvSupportCardboards = (TextView) rootView.findViewById(R.id.tvSupportCardboards);
        // The score, similar-products and more-from-developer sections below start hidden and only
        // appear when their own replies bring content.
        tvSupportCardboards.setVisibility(View.GONE);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        ll = (LinearLayout) rootView.findViewById(R.id.ll);
        layoutOpinion = (LinearLayout) rootView.findViewById(R.id.llOpinions);
        rlSimilars = (RelativeLayout) rootView.findViewById(R.id.rlSimilars);
        rlSimilars.setVisibility(View.GONE);
        rlMoreDeveloper = (RelativeLayout) rootView.findViewById(R.id.rlMoreDeveloper);
        rlMoreDeveloper.setVisibility(View.GONE);
        llScore = (LinearLayout) rootView.findViewById(R.id.llScore);
        llScore.setVisibility(View.GONE);
        tvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
        tvSize = (TextView) rootView.findViewById(R.id.tvSize);
        tvUpdated = (TextView) rootView.findViewById(R.id.tvUpdated);
        tvLanguage = (TextView) rootView.findViewById(R.id.tvLanguage);
        tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
        tvDeveloper = (TextView) rootView.findViewById(R.id.tvDeveloper);
        tvTotalOpinions = (TextView) rootView
                .findViewById(R.id.tvTotalOpinions);
        tvClassif = (TextView) rootView.findViewById(R.id.tvClassif);
        tvInstalls = (TextView) rootView.findViewById(R.id.tvInstalls);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progressBar1);
        // Spinner stays up until the detail reply or an error hides it.
        progressBar.setVisibility(View.VISIBLE);

        tvHeaderOpinions = (TextView) rootView
                .findViewById(R.id.tvHeaderOpinions);
        tvHeaderOpinions.setTypeface(fontFace);

        tvHeaderMoreDeveloper = (TextView) rootView.findViewById(R.id.tvHeaderMoreDeveloper);
        tvHeaderMoreDeveloper.setTypeface(fontFace);

        tvTotalRating = (TextView) rootView
                .findViewById(R.id.tvTotalRating);
        tvMinVersion = (TextView) rootView
                .findViewById(R.id.tvMinVersion);
        tvHeaderSimilars = (TextView) rootView
                .findViewById(R.id.tvHeaderSimilars);
        tvHeaderSimilars.setTypeface(fontFace);
        btWriteOpinion = (Button) rootView
                .findViewById(R.id.btWriteOpinion);

        // Uses the Product summary's id, so opinions can be written before the detail has loaded.
        btWriteOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeOpinionClickListener.launchWriteOpinion(product.getProductId());
            }
        });
        rvSimilars = (RecyclerView) rootView
                .findViewById(R.id.rvSimilars);

        // Both lists stay invisible until an adapter with items is attached in their reply
        // handlers.
        rvSimilars.setVisibility(View.INVISIBLE);
        rvSimilars.setHasFixedSize(false);

        rvMoreDeveloper = (RecyclerView) rootView.findViewById(R.id.rvMoreDeveloper);
        rvMoreDeveloper.setVisibility(View.INVISIBLE);
        rvMoreDeveloper.setHasFixedSize(false);

        // Each list gets its own layout manager instance, since a RecyclerView layout manager
        // cannot be shared between two lists.
        rvSimilars.setLayoutManager(new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvSimilars.setItemAnimator(new DefaultItemAnimator());

        rvMoreDeveloper.setLayoutManager(new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvMoreDeveloper.setItemAnimator(new DefaultItemAnimator());

        // Gives the product icon a transition name for shared-element transitions; it only has an
        // effect from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(ivProd, "robot");
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;

    }

    /**
     * Inside this method, product is the ProductDetail parameter and shadows the Product field, so
     * every product call here, including the one in the uninstall click handler, reads the detail.
     */
    @Override
    public void onCompleteOK(ProductDetail product) {
        this.productDetail = product;

        // The reply can arrive after the fragment has left its activity, when getActivity() and
        // the views may no longer be usable, so all UI work sits inside this guard.
        if(isAdded()) {
            // The requirements line is only shown when the detail has text for it.
            if (!TextUtils.isEmpty(product.getSystemRequirements())) {
                tvReq.setVisibility(View.VISIBLE);
                Util.setHeaderAndBody(tvReq, product.getSystemRequirements(), true);
            }

            if ("idc".contains("com.quaravo.app".toLowerCase())) {
                if (product.getSupportsCardboards().equalsIgnoreCase("1")) {
                    tvSupportCardboards.setVisibility(View.VISIBLE);
                    Spanned supportText = Html.fromHtml(getActivity().getResources().getString(R.string.supports_general_cardboards,"http://" + Util.getLocaleSimple() + ".vrshop.example"));
                    tvSupportCardboards.setText(supportText);
                    tvSupportCardboards.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // An in-wish-list value of "0" offers adding, and any other non-empty value offers
            // removal; an empty value leaves the label hidden.
            if (!TextUtils.isEmpty(product.getInWishList())) {
                tvWish.setVisibility(View.VISIBLE);
                if (product.getInWishList().equalsIgnoreCase("0"))
                    tvWish.setText(getActivity().getResources().getString(
                            R.string.add_wishlist));
                else
                    tvWish.setText(getActivity().getResources().getString(
                            R.string.del_wishlist));
            }

            // Attached even when the label stays hidden, because the handler itself checks
            // visibility.
            tvWish.setOnClickListener(onWishListAddOrRremoveListener);

            // The gallery shows the detail's mobile screenshots; with no images the pager keeps no
            // adapter.
            if(product.getImages() != null) {
                List<Mobile> listMobileImages = product.getImages().getMobile();
                gallery.setAdapter(new GalleryPagerAdapter(getActivity(), listMobileImages));
            }

            tvDescription.setText(product.getText());

            tvTotalRating.setText(product.getRating());

            // Videos reuse the app fields with different headers: size becomes author, version
            // becomes video type, minimum Android version is blanked, and installs is shown under
            // the acquired header.
            if(!productDetail.getIsVideo()) {
                Util.setHeaderAndBody(tvSize, product.getSizeBytesFormated(), true);
            } else {
                Util.setHeaderAndBody(tvSize, getActivity().getResources().getString(R.string.author), product.getAuthor(), true);
            }
            if(product.getCategory() != null) {
                Util.setHeaderAndBody(tvCategory, product.getCategory().getName(), true);
            }

            String timeUpdated;
            // A midnight time part is stripped from the date text; for example "X 00:00:00"
            // becomes "X ", keeping the space before it.
            if(product.getUpdatedFormated().contains("00:00:00")) {
                timeUpdated = product.getUpdatedFormated().replace("00:00:00", "");
            } else {
                timeUpdated = product.getUpdatedFormated();
            }

            Util.setHeaderAndBody(tvUpdated, timeUpdated, true);
            if(!productDetail.getIsVideo()) {
                Util.setHeaderAndBody(tvVersion, product.getVersion(), true);
            } else {
                Util.setHeaderAndBody(tvVersion, getActivity().getResources().getString(R.string.video_types), product.getVideoType(), true);
            }
            try {
                String auxLanguages = "";
                String languages = product.getLanguages();
                // Each comma-separated code is trimmed and turned into its display name in the
                // device language; for example "es, en" on an English device gives "Spanish,
                // English, ", and the last two characters are then cut. Any exception, such as a
                // null language string, falls back to showing the raw value.
                String[] listLanguages = languages.split(",");
                Locale l;
                String languageString;
                for(String s : listLanguages) {
                    languageString = s.trim();
                    l = new Locale(languageString);
                    auxLanguages += l.getDisplayName() + ", ";
                }
                auxLanguages = auxLanguages.substring(0, auxLanguages.length() - 2); // quitar la ultima coma
                Util.setHeaderAndBody(tvLanguage, auxLanguages, true);
            } catch(Exception ex) {
                Util.setHeaderAndBody(tvLanguage, product.getLanguages(), true);
            }

            if(!productDetail.getIsVideo()) {
                Util.setHeaderAndBody(tvMinVersion, product.getMinAndroidVersion(), true);
            } else {
                Util.setHeaderAndBody(tvMinVersion, "", "", true);
            }
            Util.setHeaderAndBody(tvClassif, product.getClassification().getName(), true);
            if(!productDetail.getIsVideo()) {
                Util.setHeaderAndBody(tvInstalls, product.getTotalInstalls(), true);
            } else {
                Util.setHeaderAndBody(tvInstalls, getActivity().getResources().getString(R.string.acquired), product.getTotalInstalls(), true);
            }

            // Both developer links become HTML lines appended under the publisher name; an empty
            // value contributes nothing.
            String developerWeb = product.getPublisherWeb();
            String developerPrivacy = product.getLinkLegal();
            if(!TextUtils.isEmpty(developerWeb)) {
                if(!developerWeb.contains("http")) {
                    developerWeb = "http://" + developerWeb;
                }
                developerWeb = "<br/>" + getActivity().getResources().getString(R.string.developer_url, TextUtils.htmlEncode(developerWeb)) + "<br/>";
            } else {
                developerWeb = "";
            }
            if(!TextUtils.isEmpty(developerPrivacy)) {
                if(!developerPrivacy.contains("http")) {
                    developerPrivacy = "http://" + developerPrivacy;
                }
                developerPrivacy = getActivity().getResources().getString(R.string.developer_terms_url, TextUtils.htmlEncode(developerPrivacy)) + "<br/>";
            } else {
                developerPrivacy = "";
            }
            // Every value is HTML-escaped before being placed in the markup, and String.valueOf
            // turns a null publisher into the text "null" rather than throwing.
            Spanned developerMoreInfo = Html.fromHtml("<b>" + getActivity().getResources().getString(R.string.developer) + "</b><br/>" + TextUtils.htmlEncode(String.valueOf(product.getPublisher())) + developerWeb + developerPrivacy);
            tvDeveloper.setText(developerMoreInfo);
            // LinkMovementMethod makes the links in the developer text tappable.
            tvDeveloper.setMovementMethod(LinkMovementMethod.getInstance());
            progressBar.setVisibility(View.GONE);

            btUninstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The package name comes from the detail, and ACTION_DELETE with a package:
                    // URI asks the system to uninstall it.
                    Uri packageURI = Uri.parse("package:" + product.getPackageName());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                }
            });


            // Set the install/download/play button text
            Util.setBuyOrDownloadOrOpenOrUpdateForButton(getActivity(), btDownload, btUninstall, product, subscriptionID);

            // The download listener is only attached here, after productDetail is set, which is
            // the precondition the handler relies on.
            btDownload.setOnClickListener(onDownloadClickListener);

            // The content block is revealed only after every field above has been filled.
            ll.setVisibility(View.VISIBLE);

            // Each of these three requests replies to its own callback pair below and fills or
            // hides its own section independently, in whatever order they return.
            NetUtil.initProductOpinions(getActivity(), this, product.getProductId(), 1);

            NetUtil.initProductSimilars(getActivity(), this, product.getProductId());

            NetUtil.initGetPublisherData(getActivity(), this, product.getPublisherUrlId());
        }
    }

    /**
     * Rendering of the opinion rows, the score block and the total count is left to Util, which
     * also receives the listener for opening all opinions.
     */
    @Override
    public void onCompleteOK(UsersOpinions opinions) {
        if(isAdded()) {
            List<Opinion> listOpinions = opinions.getOpinions();
            Util.showOpinionsWithCode(getActivity(), llScore, layoutOpinion,
                    listOpinions, tvTotalOpinions, opinionsClickListener, product.getProductId());
        }
    }

    /**
     * A failed detail request hides both the spinner and the whole content block, then shows the
     * error text in an alert.
     */
    @Override
    public void onCompleteWithError(String error) {
        if(isAdded()) {
            progressBar.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, true);
        }
    }

    @Override
    public void onCompleteKO(String error) {

    }

    /**
     * Both card lists use this fragment as their click listener, so taps in either list end up
     * here.
     */
    @Override
    public void itemClicked(Product item, ImageView icon) {
        mCallback.selectedProduct(item, icon);
    }

    @Override
    public void onCompleteOK(WishList wishList) {
    }

    /**
     * On success the label flips to the removal text, so the next tap sends a delete.
     */
    @Override
    public void onAddToWishListOK() {
        if(isAdded()) {
            ((BaseActivity) getActivity())
                    .createAlertInfo(
                            getActivity(),
                            getActivity().getResources().getString(
                                    R.string.to_the_wishlist), false);
            tvWish.setText(getActivity().getResources().getString(
                    R.string.del_wishlist));
        }
    }

    @Override
    public void onAddToWishListKO(String error) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
        }
    }

    /**
     * On success the label flips back to the add text, so the next tap sends an add.
     */
    @Override
    public void onDelFromWishListOK() {
        if(isAdded()) {
            tvWish.setText(getActivity().getResources().getString(
                    R.string.add_wishlist));
        }
    }

    @Override
    public void onDelFromWishListKO(String error) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
        }
    }

    /**
     * A null product list leaves the section as it was, which is hidden from onCreateView; an
     * empty list hides it explicitly.
     */
    @Override
    public void onCompletePublisherOK(PublisherModel listPublisherProds) {
        if(isAdded()) {
            List<Product> listProducts = listPublisherProds.getProducts();
            if (listProducts != null) {
                if (listProducts.size() > 0) {
                    List<Product> auxListProducts = new ArrayList<Product>();
                    for (Product p : listProducts) {
                        // The product on screen is removed from the publisher's list by
                        // case-insensitive id match; for example, a publisher with three products
                        // including this one shows two, and one with only this product hides the
                        // section.
                        if (!p.getProductId().equalsIgnoreCase(product.getProductId())) {
                            auxListProducts.add(p);
                        }
                    }

                    if (auxListProducts.size() > 0) {
                        CardGridAdapter adapter = new CardGridAdapter(getActivity(), auxListProducts, this, true);
                        rlMoreDeveloper.setVisibility(View.VISIBLE);
                        rvMoreDeveloper.setVisibility(View.VISIBLE);
                        rvMoreDeveloper.setAdapter(adapter);
                        // The header becomes a link to the publisher's full list only once there
                        // is something to show.
                        tvHeaderMoreDeveloper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMoreFromDeveloperClickListener.MoreFromDeveloper(product.getPublisherUrlId());
                            }
                        });
                    } else {
                        rlMoreDeveloper.setVisibility(View.GONE);
                    }
                } else {
                    rlMoreDeveloper.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCompletePublisherKO(PublisherModel error) {
        if(isAdded()) {
            rlMoreDeveloper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletePublisherKO(String error) {
        if(isAdded()) {
            rlMoreDeveloper.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the publisher list, similar products are shown unfiltered; a null list leaves the
     * section hidden and an empty list hides it explicitly.
     */
    @Override
    public void onCompleteSimilarProductsOK(SimilarProducts products) {
        if(isAdded()) {
            List<Product> listProducts = products.getProducts();
            if (listProducts != null) {
                if (listProducts.size() > 0) {
                    CardGridAdapter adapter = new CardGridAdapter(getActivity(), listProducts, this, true);
                    rlSimilars.setVisibility(View.VISIBLE);
                    rvSimilars.setVisibility(View.VISIBLE);
                    rvSimilars.setAdapter(adapter);
                    tvHeaderSimilars.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMoreSimilarsClickListener.launchMoreSimilarsProducts(product.getProductId());
                        }
                    });
                } else {
                    rlSimilars.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both failure overloads hide the section, whatever the error's shape.
     */
    @Override
    public void onCompleteSimilarProductsKO(SimilarProducts error) {
        if(isAdded()) {
            rlSimilars.setVisibility(View.GONE);
        }
    }

    /**
     * Same handling as the model-typed overload.
     */
    @Override
    public void onCompleteSimilarProductsKO(String error) {
        if(isAdded()) {
            rlSimilars.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Fades the toolbar in while scrolling and moves the highlight image at half the scroll speed
     * for a parallax effect.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.colorPrimary);
        // Alpha grows linearly with scroll until the image height is passed; with height 200,
        // scrollY 50 gives 1 - 150/200 = 0.25, and scrollY 250 gives 1 - 0/200 = 1.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        ProductActivity activity = ((ProductActivity) getActivity());
        Util.setBackgroundAlpha(activity.getToolbar(), alpha, baseColor);
        if(ivHightlight != null) {
            // scrollY / 2 is integer division, so scrollY 51 moves the image by 25 pixels.
            ViewCompat.setTranslationY(ivHightlight, scrollY / 2);
        }
    }

    /**
     * Decides the action from the button's current label, so the label text set by
     * Util.setBuyOrDownloadOrOpenOrUpdateForButton is what selects the behaviour.
     */
    private View.OnClickListener onDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                String token = Util.getTokenFromPreferences(getActivity());
                // Only apps are checked against the minimum SDK; when the device is older than
                // minSdk, an alert shows the required version and nothing else happens.
                if(!productDetail.getIsVideo()) {
                    int minVersion = Integer.parseInt(productDetail.getMinSdk());

                    if (android.os.Build.VERSION.SDK_INT < minVersion) {
                        // The "Android" word is removed so the alert reads, for example,
                        // min_version text plus " 4.4" for "Android 4.4".
                        String reqVersion = productDetail.getMinAndroidVersion().replace("Android", "");
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.min_version) + " " + reqVersion, false);
                        }
                        return;
                    }
                }
                // The label is compared against the localized resource strings, so the labels and
                // these comparisons must come from the same resources.
                String btDownloadString = btDownload.getText().toString();
                if (btDownloadString.equals(getActivity().getResources().getString(R.string.download)) ||
                        btDownloadString.equals(getActivity().getResources().getString(R.string.update)) ||
                        btDownloadString.equals(getActivity().getResources().getString(R.string.play))
                                ) {
                    NetUtil.initGetPurchaseProduct(getActivity(), ProductDetailFragment.this, productDetail.getProductId());
                } else if (btDownloadString.contains(getActivity().getResources().getString(R.string.buy))) {
                    if (!TextUtils.isEmpty(token)) {
                        // Buying requires a stored token; with a subscription the purchase goes
                        // through the subscription request, otherwise a status request returns the
                        // url for the web purchase screen.
                        if (!TextUtils.isEmpty(subscriptionID)) {
                            ((BaseActivity) getActivity()).showDialog(getActivity().getString(R.string.wait));
                            NetUtil.getPurchaseProductSubscription(getActivity(), ProductDetailFragment.this, productDetail.getProductId(), subscriptionID);
                        } else {
                            isLaunchedWebPurchased = true;
                            ((BaseActivity) getActivity()).showDialog(getActivity().getString(R.string.wait));
                            NetUtil.getPurchaseProductStatus(getActivity(), ProductDetailFragment.this, productDetail.getProductId());
                        }
                    } else {
                        if(isAdded()) {
                            ((BaseActivity) getActivity())
                                    .createAlertInfo(
                                            getActivity(),
                                            getActivity().getResources().getString(R.string.must_be_logged), false);
                        }
                    }
                } else if (btDownloadString.equals(getActivity().getResources().getString(R.string.open))) {
                    Intent i = Util.isInstalledApp(getActivity(), productDetail.getPackageName());
                    if(i != null) {
                        startActivity(i);
                    }
                }
        }
    };

    /**
     * Starts the same purchase-record request as the download label; it reads productDetail, so it
     * must only be called after the detail has arrived.
     */
    public void downloadProduct() {
        if (isAdded()) {
            NetUtil.initGetPurchaseProduct(getActivity(), ProductDetailFragment.this, productDetail.getProductId());
        }
    }

    /**
     * Adds or removes the product from the wish list depending on the label, and requires a stored
     * token; without one it only shows the must-be-logged alert.
     */
    private View.OnClickListener onWishListAddOrRremoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps while the label is hidden or invisible are ignored, which covers the time
            // before the detail reports a wish-list state.
            if (v.getVisibility() == View.VISIBLE) {

                    TextView tv = (TextView) v;
                    String wishString = tv.getText().toString();
                    String token = Util.getTokenFromPreferences(getActivity());
                    if(!TextUtils.isEmpty(token)) {
                        // Only the exact add text, ignoring case, sends an add; any other label
                        // sends a delete.
                        if (wishString
                                .equalsIgnoreCase(getActivity().getResources()
                                        .getString(R.string.add_wishlist))) {
                            NetUtil.InitAddWishList(getActivity(), ProductDetailFragment.this, product.getProductId());
                        } else {
                            // The removal notice appears when the delete request is sent, not when
                            // it succeeds; onDelFromWishListOK only flips the label.
                            if (isAdded()) {
                                ((BaseActivity) getActivity())
                                        .createAlertInfo(
                                                getActivity(),
                                                getActivity().getResources()
                                                        .getString(R.string.from_whislist), false);
                            }
                            NetUtil.InitDelWishList(getActivity(), ProductDetailFragment.this, product.getProductId());
                        }
                    } else {
                        if(isAdded()) {
                            ((BaseActivity) getActivity())
                                    .createAlertInfo(
                                            getActivity(),
                                            getActivity().getResources().getString(R.string.must_be_logged), false);
                        }
                    }
            }
        }
    };

    /**
     * Watches system download-complete broadcasts and updates the button when the finished file
     * belongs to this product.
     */
    private BroadcastReceiver downloadBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The download id defaults to -1 when the extra is missing; if no row matches,
            // moveToFirst returns false and only the cursor is closed.
            long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager mgr = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(receivedID);
            Cursor cursor = mgr.query(query);
            if(cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status      = cursor.getInt(columnIndex);
                int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                cursor.getInt(columnReason);
                // Matching uses the local file name, so the downloaded file must be named after
                // the package.
                String uriString = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                // The package name is cut out of the path; for example "/dir/x.y.apk" becomes
                // "/dir/x.y" and then "x.y", which is compared case-insensitively with the
                // detail's package name.
                if (!TextUtils.isEmpty(uriString) && uriString.contains(".apk")) {
                    uriString = uriString.substring(0, uriString.lastIndexOf(".apk"));
                    uriString = uriString.substring(uriString.lastIndexOf("/") + 1);
                    if (productDetail != null && btDownload != null) {
                        if (uriString.equalsIgnoreCase(productDetail.getPackageName())) {
                            // A pending or running download disables the button; success restores
                            // the download label; failure or any other status restores the text
                            // held in the button's tag. The last two re-attach the click listener.
                            switch (status) {
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING:
                                    btDownload.setText(getActivity().getResources().getString(R.string.downloading));
                                    btDownload.setOnClickListener(null);
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    btDownload.setText(getActivity().getResources().getString(R.string.download));
                                    btDownload.setOnClickListener(onDownloadClickListener);
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                default:
                                    btDownload.setText(btDownload.getTag().toString());
                                    btDownload.setOnClickListener(onDownloadClickListener);
                                    break;
                            }
                        }
                    }
                }
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    };

    /**
     * Acts on a successful purchase record: apps are downloaded as an APK after a free-space
     * check, and videos are handed to an external player app.
     */
    private void purchaseProduct(PurchaseProduct purchaseProduct) {
        if(!productDetail.getIsVideo()) {
            String token = Util.getTokenFromPreferences(getActivity());
            // The download url adds the stored token, the device uid and Util's locale suffix to
            // the redirect url from the purchase reply.
            String url = purchaseProduct.getRedirectUrl() + "?token=" + token + "&uid=" + Util.getUIDfromDevice(getActivity()) + Util.getLocale();
            // The APK size from the detail is checked against free space before the download
            // starts.
            int apkSize = Integer.parseInt(productDetail.getSizeBytes());
            if (Util.isFreeSpace(apkSize)) {
                btDownload.setText(getActivity().getResources().getString(R.string.downloading));
                // Setting the flags to LINEAR_TEXT_FLAG alone replaces every flag the button's
                // text paint had before.
                btDownload.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
                // The listener is removed so repeated taps cannot start a second download; the
                // download and package receivers put it back.
                btDownload.setOnClickListener(null);
                Downloader.download(getActivity(), url, productDetail.getTitle(), productDetail.getPackageName(), false);
            } else {
                if (isAdded()) {
                    // NO HAY ESPACIO SUFICIENTE NI SE HA DESCARGADO EL APK
                    ((BaseActivity) getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.enough_space), false);
                }
            }
        } else {
                // Videos are played by a separate player app with a fixed package name; the extras
                // carry the stream path, image, title, description and video mode, and if the
                // player is not installed an alert asks the user to install it.
                Intent i = Util.isInstalledApp(getActivity(), "com.quaravo.vrplayer");
                if(i != null) {
                    i.putExtra("url", productDetail.getPathVideo());
                    i.putExtra("image", productDetail.getImage());
                    i.putExtra("title", productDetail.getTitle());
                    i.putExtra("description", productDetail.getText());
                    i.putExtra("mode", productDetail.getVideoType());
                    startActivity(i);
                } else {
                    if(isAdded()) {
                        ((BaseActivity) getActivity()).createAlertInfo(getActivity(), getActivity().getResources().getString(R.string.install_player), false);
                    }
                }
        }
    }

    /**
     * Closes the wait dialog, then downloads or plays only when the reply marks the product as
     * just purchased or already owned; otherwise nothing further happens.
     */
    @Override
    public void onCompletePurchaseProductOK(PurchaseProduct purchaseProduct) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideDialog();
            if (purchaseProduct.isPurchasedOk() || purchaseProduct.isIsPurchased()) {
                purchaseProduct(purchaseProduct);
            }
        }
    }

    @Override
    public void onCompletePurchaseProductWithError(String error) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideDialog();
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
        }
    }

    /**
     * Hands the url from the status reply to the host, which shows the web purchase screen.
     */
    @Override
    public void onCompletePurchaseProductStatusOK(PurchaseProduct purchaseProduct) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideDialog();
            onShowPurchaseWebFragmentListener.launchPurchaseWeb(productDetail.getProductId(), purchaseProduct.getUrl());
        }
    }

    @Override
    public void onCompletePurchaseProductStatusWithError(String error) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideDialog();
            ((BaseActivity) getActivity()).createAlertInfo(getActivity(), error, false);
        }
    }

    /**
     * Refreshes the button whenever any package is installed or removed, because the right label
     * (download, update, open) depends on what is installed.
     */
    private BroadcastReceiver packageBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Util.getPackageFromIntent(intent);
            // Other actions are ignored; the filter from onResume only lets these two through.
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (productDetail != null) {
                    // Passes the ProductDetail so the label reflects the full detail, and skips
                    // the refresh when the detail has not arrived.
                    Util.setBuyOrDownloadOrOpenOrUpdateForButton(getActivity(), btDownload, btUninstall, productDetail, subscriptionID);
                }
                // Re-attached because purchaseProduct and the download receiver may have removed
                // it.
                btDownload.setOnClickListener(onDownloadClickListener);
            }
        }
    };

    @Override
    public void onResume() {
        // Package broadcasts carry a package: URI, so the filter needs this data scheme for them
        // to match.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        iFilter.addDataScheme("package");

        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        // A low priority is given to the download-complete filter.
        iFilter2.setPriority(-999);
        // Registered once, on the first resume, and kept until onDestroy, so the button follows
        // downloads and installs that finish while another screen is on top.
        if(isAdded() && !receiversRegistered) {
            receiversRegistered = true;
            getActivity().registerReceiver(packageBroadcastReceiver, iFilter);
            getActivity().registerReceiver(downloadBroadcastReceiver, iFilter2);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only unregisters when onResume actually registered, because unregistering a receiver
        // that was never registered throws.
        if(receiversRegistered) {
            isLaunchedWebPurchased = false;
            getActivity().unregisterReceiver(packageBroadcastReceiver);
            getActivity().unregisterReceiver(downloadBroadcastReceiver);
        }
        super.onDestroy();
    }
}
