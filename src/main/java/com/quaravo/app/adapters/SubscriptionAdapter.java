/*
 * Lists Subscription offers in a RecyclerView with a single row type. Each row shows the offer's
 * name, description, optional duration and product count, image, and a buy button with its price
 * in euros. Taps on the buy button or anywhere else on the row go to ItemClickListener with the
 * bound Subscription. A tap on the more label goes to OnSubscriptionProductsListener with the
 * subscription id. The two constructors differ in where the icon font comes from and in which
 * extra settings they store.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.models.subscriptions.Subscription;
import com.quaravo.app.utils.Util;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = SubscriptionAdapter.class.getSimpleName();

    public static final int VIEW_TYPE_ROW = 1;
    private boolean hideProgress = false;
    private boolean limit;

    private List<Subscription> listSubscription;
    private LayoutInflater inflater;
    private Context context;
    private Typeface fontFace;

    /**
     * Receives the Subscription of a row whose buy button or body was tapped.
     */
    public interface ItemClickListener {
        public void itemClicked(Subscription item);
    }

    /**
     * Receives the id of the subscription whose more label was tapped.
     */
    public interface OnSubscriptionProductsListener {
        public void listProductsSubscriptionClicked(String subcriptionId);
    }


    private ItemClickListener itemClickListener;
    private OnSubscriptionProductsListener subscriptionProductsListener;

    /**
     * Loads the icon font from assets again for each adapter built this way, and starts with
     * hideProgress false.
     */
    public SubscriptionAdapter(Context ctx, List<Subscription> listSubscription, @NonNull ItemClickListener itemClickListener, @NonNull OnSubscriptionProductsListener subscriptionProductsListener) {
        context = ctx;
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        this.listSubscription = listSubscription;
        this.itemClickListener = itemClickListener;
        this.subscriptionProductsListener = subscriptionProductsListener;
        hideProgress = false;
    }

    /**
     * This constructor uses the shared font from ApplicationController and takes no products
     * listener, so subscriptionProductsListener stays null here (a tap on the more label does
     * nothing); it also stores limit and hideProgress.
     */
    public SubscriptionAdapter(Context ctx, List<Subscription> listSubscription, @NonNull ItemClickListener itemClickListener, boolean limit, boolean hideProgress) {
        context = ctx;
        fontFace = ApplicationController.fontFaceIntro;
        this.listSubscription = listSubscription;
        this.itemClickListener = itemClickListener;
        this.limit = limit;
        this.hideProgress = hideProgress;
    }

    /**
     * Every position reports the same type, so all rows come from the single layout in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(final int position) {
        return VIEW_TYPE_ROW;
    }


    /**
     * Only flips the flag; nothing is redrawn or notified.
     */
    public void hideProgressdialog() {
        hideProgress = true;
    }

    public void showProgressdialog() {
        hideProgress = false;
    }


    @Override
    public int getItemCount() {
        return listSubscription.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // onCreateViewHolder only builds SubscriptionViewHolder, so this check passes for every
        // row this adapter creates.
        if (h instanceof SubscriptionAdapter.SubscriptionViewHolder) {
            final Subscription subscription = listSubscription.get(position);

            // A null list entry is skipped, so the row keeps whatever it showed before.
            if (subscription != null) {
                ((SubscriptionAdapter.SubscriptionViewHolder) h).tvSubName.setText(subscription.getPromoName());
                ((SubscriptionAdapter.SubscriptionViewHolder) h).tvMore.setTypeface(fontFace);
                ((SubscriptionAdapter.SubscriptionViewHolder) h).tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (subscriptionProductsListener != null)
                            subscriptionProductsListener.listProductsSubscriptionClicked(subscription.getId());
                    }
                });
                // The buy label below joins the buy string, a space, the price and a euro sign; a
                // price of "9.99" ends the label with "9.99€".
                Util.setHeaderAndBody(((SubscriptionAdapter.SubscriptionViewHolder) h).tvSubDescription, subscription.getPromoDescription(), false);
                ((SubscriptionAdapter.SubscriptionViewHolder) h).btBuySub.setText(context.getString(R.string.buy) + " " + subscription.getPrice() + "€");

                // Duration shows only when getMaxTime is non-empty, e.g. "3" with type "months"
                // gives "3 months". Otherwise the view is GONE, which also hides it on a reused
                // row that showed one before.
                if (!TextUtils.isEmpty(subscription.getMaxTime())) {
                    ((SubscriptionAdapter.SubscriptionViewHolder) h).tvDuration.setVisibility(View.VISIBLE);
                    Util.setHeaderAndBody(((SubscriptionAdapter.SubscriptionViewHolder) h).tvDuration, subscription.getMaxTime() + " " + subscription.getTypeMaxTime(), false);
                } else {
                    ((SubscriptionAdapter.SubscriptionViewHolder) h).tvDuration.setVisibility(View.GONE);
                }

                // Same rule for the product count: an empty value hides the view and it takes no
                // space.
                if (!TextUtils.isEmpty(subscription.getMaxProducts())) {
                    ((SubscriptionAdapter.SubscriptionViewHolder) h).tvProdsIncluded.setVisibility(View.VISIBLE);
                    Util.setHeaderAndBody(((SubscriptionAdapter.SubscriptionViewHolder) h).tvProdsIncluded, subscription.getMaxProducts(), false);
                } else
                    ((SubscriptionAdapter.SubscriptionViewHolder) h).tvProdsIncluded.setVisibility(View.GONE);


                // The image path is appended to a fixed site prefix under its web folder.
                String imgUrl = "http://www.vrshop.example/web/" + subscription.getImage();

                // Uses the app's shared image loader, the same one the opinions list uses.
                ApplicationController.getInstance().getImageLoader()
                        .load(imgUrl)
                        .into(((SubscriptionAdapter.SubscriptionViewHolder) h).ivSub);

                ((SubscriptionAdapter.SubscriptionViewHolder) h).btBuySub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.itemClicked(subscription);
                    }
                });


                ((SubscriptionAdapter.SubscriptionViewHolder) h).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.itemClicked(subscription);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder retViewHolder;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscription_item_layout, parent, false);
        // One layout serves every viewType, matching getItemViewType.
        retViewHolder = new SubscriptionViewHolder(v);

        return retViewHolder;
   }

    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubName;
        TextView tvDuration;
        TextView tvProdsIncluded;
        TextView tvSubDescription;
        TextView tvMore;
        Button btBuySub;

        ImageView ivSub;

        private final View parent;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            tvSubName = (TextView) itemView.findViewById(R.id.tvSubName);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvProdsIncluded = (TextView) itemView.findViewById(R.id.tvProdsIncluded);
            tvSubDescription = (TextView) itemView.findViewById(R.id.tvSubDescription);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            btBuySub = (Button) itemView.findViewById(R.id.btBuySub);
            ivSub = (ImageView) itemView.findViewById(R.id.ivSub);
        }

        /**
         * Puts the listener on the row's root view. Taps on the buy button and the more label are
         * taken by their own listeners and do not reach it.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            parent.setOnClickListener(listener);
        }
    }
}
