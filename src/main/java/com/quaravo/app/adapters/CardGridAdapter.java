/*
 * Shows a list of products as cards in a RecyclerView and reports taps to the listener given at
 * construction. Each card gets a title, price, star rating, background color and an icon fetched
 * through the application's image loader. The product list is shared with the caller: addAll
 * appends to that same list and then notifies the inserted range. With the limit flag set,
 * getItemCount caps the visible rows at four. Every position is typed as a product row and
 * inflated from the same card layout, and the hideProgress flag, set by hideProgressdialog and
 * showProgressdialog, is read only when a ProgressViewHolder is bound.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.models.Product;
import com.quaravo.app.utils.Util;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CardGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface ItemClickListener{
		void itemClicked(Product item, ImageView imageButton);
	}

	/**
	 * View type constants; getItemViewType below returns the row type for every position.
	 */
	public static final int VIEW_TYPE_FOOTER = 0;
	public static final int VIEW_TYPE_ROW = 1;

    private static String TAG = CardGridAdapter.class.getSimpleName();

    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;

    private List<Product> listProducts;
    private Context context;
    private Typeface fontFace;

    /**
     * When true, getItemCount shows at most the first four products of the list.
     */
    private boolean limit;
    /**
     * Read only when binding a ProgressViewHolder, where together with limit it decides whether
     * that row is hidden.
     */
    private boolean hideProgress=false;

    /**
     * Keeps a reference to the caller's list, so later appends through addAll change the caller's
     * list too; the progress row starts visible.
     */
    public CardGridAdapter(Context ctx, List<Product> listProducts,@NonNull ItemClickListener itemClickListener, boolean limit) {
        this.context = ctx;
        this.fontFace = ApplicationController.fontFaceIntro;
        this.listProducts = listProducts;
        this.itemClickListener = itemClickListener;
        this.limit=limit;
		this.hideProgress=false;
    }

    /**
     * Same as the other constructor but lets the caller start with the progress row hidden.
     */
    public CardGridAdapter(Context ctx, List<Product> listProducts, @NonNull ItemClickListener itemClickListener, boolean limit, boolean hideProgress) {
        this.context = ctx;
        this.fontFace = ApplicationController.fontFaceIntro;
        this.listProducts = listProducts;
        this.itemClickListener = itemClickListener;
        this.limit=limit;
        this.hideProgress=hideProgress;
    }


	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_ROW;
	}

	/**
	 * Only sets the flag; no notify call is made, so the change shows once a progress row is bound
	 * again.
	 */
	public void hideProgressdialog() {
		hideProgress=true;
	}

	public void showProgressdialog() {
		hideProgress=false;
	}

	/**
	 * Appends to the list passed in the constructor, so the caller's list grows as well. Only the
	 * rows that the count shows are announced (with limit set, none past the fourth).
	 */
	public void addAll(List<Product> list) {
		// Taken before the append: with limit unset and 6 rows, appending 3 announces 3 rows from
		// position 6; with limit set and 2 rows, appending 5 announces 2 rows from position 2.
		int start = getItemCount();
		listProducts.addAll(listProducts.size(), list);
		notifyItemRangeInserted(start, getItemCount() - start);
    }

	@Override
	public int getItemCount() {
        // Worked example: 7 products with limit give 4, 2 products with limit give 2, and without
        // limit the full size is returned.
        int counterProdLimit = 0;
        if(this.limit){
            if (listProducts.size()>=4)
                counterProdLimit = 4;
            else
                counterProdLimit = listProducts.size();
        }else{
            counterProdLimit = listProducts.size();
        }
        return counterProdLimit;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof ProductViewHolder) {
			// The holder's position indexes straight into the list, which works because
			// getItemCount never exceeds the list size.
			final Product product = listProducts.get(position);
			// A null entry leaves the recycled card showing whatever it was last bound to.
			if (product != null) {
                ((ProductViewHolder) holder).cardView.setVisibility(View.VISIBLE);
                ((ProductViewHolder) holder).text.setText(product.getTitle());
                // Three cases: type "product" in any letter case shows the rating on the app
                // background; any other non-empty type hides the rating on the subscription
                // background while keeping its space; a missing type is treated like a product.
                if(!TextUtils.isEmpty(product.getType())){
                    if(product.getType().equalsIgnoreCase("product")) {
                        ((ProductViewHolder) holder).cardView.setCardBackgroundColor(context.getResources().getColor(R.color.appbackground));
                        ((ProductViewHolder) holder).rating.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(product.getRating())) {
                            try {
                                // A rating such as "4.5" shows four and a half stars; text that
                                // fails to parse falls back to zero.
                                float rateFloat = Float.parseFloat(product.getRating());
                                ((ProductViewHolder) holder).rating.setRating(rateFloat);
                            } catch (Exception ex) {
                                ((ProductViewHolder) holder).rating.setRating(0f);
                            }
                        } else {
                            ((ProductViewHolder) holder).rating.setRating(0f);
                            ((ProductViewHolder) holder).rating.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //hideRatingBar
                        ((ProductViewHolder) holder).rating.setVisibility(View.INVISIBLE);
                        ((ProductViewHolder) holder).cardView.setCardBackgroundColor(context.getResources().getColor(R.color.subscription_background));
                    }
                }else{
                    ((ProductViewHolder) holder).rating.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).cardView.setCardBackgroundColor(context.getResources().getColor(R.color.appbackground));
                    if (!TextUtils.isEmpty(product.getRating())) {
                        try{
                            float rateFloat = Float.parseFloat(product.getRating());
                            ((ProductViewHolder) holder).rating.setRating(rateFloat);
                        }catch(Exception ex){
                            ((ProductViewHolder) holder).rating.setRating(0f);
                        }
                    }else{
                        ((ProductViewHolder) holder).rating.setRating(0f);
                    }
                }

				//ADD CURRENCY SYMBOLS
				Currency c = Currency.getInstance(Locale.getDefault());
				// The symbol comes from the device's default locale, not from the product.
				String currencySymbol = c.getSymbol();
				float priceValue = product.getPrice();
				String priceString = "";
				// An exact zero shows the localized free label; otherwise the float is printed
				// with the symbol appended, so 2.5 becomes "2.5" followed by the symbol.
				if(priceValue == 0){
					priceString = context.getResources().getString(R.string.free);
				}else{
					priceString = priceValue + currencySymbol;
				}
				((ProductViewHolder) holder).tvPrice.setText(priceString);
				// With no HD icon the bare host is passed to the loader; otherwise the first icon
				// path is appended, and for types other than "product" it goes under the web
				// directory.
				String imgUrl = "http://www.vr-catalog.example";
				if (product.getImages() != null && product.getImages().getHdIcon() != null
						&& product.getImages().getHdIcon().size() > 0) {
                    if(!TextUtils.isEmpty(product.getType())){
                        if(product.getType().equalsIgnoreCase("product")) {
                            imgUrl += product.getImages().getHdIcon().get(0).getImage();
                        }else{
                            imgUrl += "/web/" + product.getImages().getHdIcon().get(0).getImage();
                        }
                    }else{
                        imgUrl += product.getImages().getHdIcon().get(0).getImage();
                    }
				}

				// The placeholder shows while loading and also stays if the load fails.
				ApplicationController.getInstance()
						.getImageLoader()
						.load(imgUrl)
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.placeholder)
						.into(((ProductViewHolder) holder).icon);

				//itemClickListener
				((ProductViewHolder)holder).setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick (final View v){
						// Product and holder are captured at bind time, and a new listener
						// replaces the old one on each bind, so a recycled card reports the
						// product it currently shows.
						itemClickListener.itemClicked(product, ((ProductViewHolder) holder).icon);
					}
				});

			}


		}else if(holder instanceof ProgressViewHolder){
			// With limit set the progress row stays gone whatever hideProgress holds.
			if(hideProgress || limit){
				holder.itemView.setVisibility(View.GONE);
			}else{
				holder.itemView.setVisibility(View.VISIBLE);
			}
		}

	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;
		// The card layout is inflated whatever viewType is passed in.
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_prod_item, parent, false);
		return new ProductViewHolder(v);
	}

	/**
	 * An inner class so its constructor can read the adapter's context for the star styling.
	 */
	public class ProductViewHolder extends RecyclerView.ViewHolder{

        /**
         * The root item view; clicks are attached here so the whole card responds.
         */
        private final View parent;
        CardView cardView;
		TextView text;
		TextView tvPrice;
        RatingBar rating;
        ProgressBar progressBar1;
		ImageView icon;

		public ProductViewHolder(View itemView) {
			super(itemView);
            parent = itemView;
			cardView = (CardView)itemView.findViewById(R.id.card_view);
			text = (TextView) itemView.findViewById(R.id.tvProdName);
			tvPrice = (TextView) itemView.findViewById(R.id.tvProdPrice);
			rating = (RatingBar) itemView.findViewById(R.id.ratingBar1);
            progressBar1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);
			icon = (ImageView) itemView.findViewById(R.id.ivProd);
            // Restyles the rating's layered drawable; the cast expects the layout's rating bar to
            // use a LayerDrawable.
            Util.setStarsStyle(context, (LayerDrawable) rating.getProgressDrawable());
		}

        public void setOnClickListener(View.OnClickListener listener){
            parent.setOnClickListener(listener);
        }


    }

	/**
	 * Wraps a view with no lookups; only its visibility is set during binding.
	 */
	public static class ProgressViewHolder extends RecyclerView.ViewHolder{
		
		public ProgressViewHolder(View itemView) {
			super(itemView);
		}
	}
}
