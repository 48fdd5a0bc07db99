/*
 * Lays out a main section as a RecyclerView of headers and product cards: one header per
 * collection, followed by that collection's products, with an optional trailing banner. The
 * constructor keeps only collections that have products. When the id is -1 and any remain, it
 * appends an empty collection meant to show as the banner. getItem walks the collections to turn a
 * flat position into a header title or a product. Both getItemViewType and onBindViewHolder go
 * through it, so the view type and the bound data come from the same lookup. Header titles may
 * carry a $name$ placeholder, filled from the category string or from the main section's own
 * collection title.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.MainSection;
import com.quaravo.app.models.Product;
import com.quaravo.app.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CardGridSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface ItemClickListener{
		void itemClicked(Product item, ImageView imageButton);
	}

	public static final int VIEW_TYPE_HEADER = 0;
	public static final int VIEW_TYPE_ROW = 1;
    public static final int VIEW_TYPE_BANNER = 2;

    private static String TAG = CardGridSectionedAdapter.class.getSimpleName();

    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;

    /**
     * A filtered list built in the constructor; the MainSection's own collection list is not
     * modified.
     */
    private List<Collection> listCollections;
    private Context context;
    private Typeface fontFace;
    /**
     * Kept for getItem, which reads its collection's title when the category string contains the
     * localized "all" label.
     */
    private MainSection listProdCollections;
    private String categoryString;
    /**
     * Only compared against -1 in the constructor to decide on the banner.
     */
    private int id;

    public CardGridSectionedAdapter(Context ctx, MainSection listProdCol, @NonNull ItemClickListener itemClickListener, int id, String categoryString) {
        this.context = ctx;
        this.id = id;
        this.categoryString = categoryString;
        this.fontFace = ApplicationController.fontFaceIntro;
        this.listProdCollections = listProdCol;
        this.itemClickListener = itemClickListener;

        List<Collection> auxListCollections = new ArrayList<Collection>();
        // A collection with a null or empty product list is dropped and gets no header either;
        // collections with 2, 0 and 3 products leave two sections.
        for(Collection collection: listProdCol.getCollections()){
            if(collection.getProducts() != null && collection.getProducts().size() > 0){
                auxListCollections.add(collection);
            }
        }

        this.listCollections = auxListCollections;
        // An empty trailing collection is shown as the banner
        if (this.id == -1 && listCollections.size() > 0) {
            // Added after filtering, so it stays even though it has no products; getItemViewType
            // types a null item as the banner.
            listCollections.add(new Collection());
        }
    }

	private int getSectionsCount() {
		return listCollections.size();
	}
	
	/**
	 * Fixed sizes by section index: 3 for the first section and 10 for any other, without reading
	 * the collections.
	 */
	public int getSizeItemsInSection(int posSection){
		int prodsInSection = 0;
		if (posSection == 0)
			prodsInSection = 3;
		else
			prodsInSection = 10;
		return prodsInSection;
	}

	@Override
	public int getItemCount() {
		// One row per section for its header plus one per product; sections with 2 and 3 products
		// give 2 + 5 = 7 rows.
		int sections = getSectionsCount();
		int count = sections;
		for(Collection c: listCollections){
			int prodsByCol = c.getProducts().size();
			count+=prodsByCol;
		}
		return count;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both calls walk the collections from the start, so the cost of each bind grows with the
		// number of sections.
		final int typeItem = getItemViewType(position);
		final Object item = getItem(position);

        if(typeItem == VIEW_TYPE_ROW){
            final Product p = (Product) item;
            final ProductViewHolder pholder = ((ProductViewHolder) holder);
            pholder.text.setText(p.getTitle());
            // A rating such as "3.5" shows three and a half stars; unparseable or empty text shows
            // zero.
            if (!TextUtils.isEmpty(p.getRating())) {
                try {
                    float rateFloat = Float.parseFloat(p.getRating());
                    pholder.rating.setRating(rateFloat);
                } catch (Exception ex) {
                    pholder.rating.setRating(0f);
                }
            } else {
                pholder.rating.setRating(0f);
            }

            float priceValue = p.getPrice();
            String priceString = "";
            // Without a context the price stays blank; otherwise zero shows the localized free
            // label and any other value gets a fixed euro sign, so 3.99 becomes "3.99€".
            if(context!=null){
                if(priceValue == 0){
                    priceString = context.getResources().getString(R.string.free);
                }else{
                    priceString = priceValue + "\u20ac";
                }
            }
            pholder.tvPrice.setText(priceString);


            String imgUrl = "http://www.vr-catalog.example";
            // Only the first HD icon is used; with none, the bare host is loaded, and the
            // placeholder covers both loading and failure.
            if (p.getImages()!= null && p.getImages().getHdIcon() != null && p.getImages().getHdIcon().size()>0) {
                imgUrl += p.getImages().getHdIcon().get(0).getImage();
            }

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
                    // A fresh listener on each bind keeps a recycled card pointing at the product
                    // it now shows.
                    itemClickListener.itemClicked(p, ((ProductViewHolder) holder).icon);
                }
            });

        }else if(typeItem == VIEW_TYPE_HEADER){
            (((HeaderViewHolder)holder).text).setTypeface(fontFace);
            // The typeface is set on every bind because the holder may be reused.
            if(item!=null)
                ((HeaderViewHolder) holder).text.setText(item.toString());

        }else{
            //typeItem == VIEW_TYPE_BANNER
            ApplicationController.getInstance()
                    .getImageLoader()
                    .load("http://www.vr-catalog.example/web/images/banner.png")
                    .error(R.drawable.placeholder)
                    .into(((BannerViewHolder) holder).banner);
        }
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View v = null;
		// Each of the three types from getItemViewType maps to its own layout and holder class.
		switch(viewType){
			case VIEW_TYPE_HEADER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_prod_header, parent, false);
				holder = new HeaderViewHolder(v);
				break;

			case VIEW_TYPE_ROW:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_prod_item, parent, false);
                holder =  new ProductViewHolder(v);
				break;
            case VIEW_TYPE_BANNER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner, parent, false);
                holder =  new BannerViewHolder(v);
                break;
		}
		return holder;
	}
	
	

	/**
	 * Maps a flat position onto the sections: with collections of 2 and 3 products, 0 is the first
	 * title, 1 and 2 are its products, 3 is the second title and 4 to 6 are its products; a
	 * position past the end returns null.
	 */
	public Object getItem(int position) {
		Object item = null;
		for(Collection section: this.listCollections) {
			//Size of the current collection plus the header item
			int size = section.getProducts().size() + 1;
            String title = section.getTitle();
            if(!TextUtils.isEmpty(title)) {
                // If the category string lacks the localized "all" label, $name$ becomes that
                // category, so "Best of $name$" with "Games" reads "Best of Games"; otherwise it
                // becomes the main section's collection title. This runs for every section passed
                // over, not only the one returned.
                if (!categoryString.contains(context.getString(R.string.all)))
                    title = title.replace("$name$", categoryString);
                else {
                    if(title.contains("$name$")){
                        title = title.replace("$name$",this.listProdCollections.getCollection().getTitle());
                    }
                }
            }
            //Header
			if(position == 0){
				item = title;
				break;
			}else if(position < size){
				item = section.getProducts().get(position -1);
				break;
			}else{
				// Skips this section's header and products, so the remaining position counts from
				// the next section's header.
				position-=size;
			}
		}
		return item;
	}



	@Override
	public int getItemViewType(int position) {
		// A null item is typed as the banner, which is how the trailing empty collection is meant
		// to show.
		Object item = getItem(position);
        if (item == null)
            return VIEW_TYPE_BANNER;
        else
            return ((item instanceof Product) ? VIEW_TYPE_ROW : VIEW_TYPE_HEADER);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows shift.
		return position;
	}


	/**
	 * An inner class so its constructor can read the adapter's context for the star styling.
	 */
	class ProductViewHolder extends RecyclerView.ViewHolder{

        private final View parent;
		CardView cardView;
		TextView text;
		TextView tvPrice;
        RatingBar rating;
		ImageView icon;

		public ProductViewHolder(View itemView) {
			super(itemView);
            parent = itemView;
			cardView = (CardView)itemView.findViewById(R.id.card_view);
			text = (TextView) itemView.findViewById(R.id.tvProdName);
			tvPrice = (TextView) itemView.findViewById(R.id.tvProdPrice);
			rating = (RatingBar) itemView.findViewById(R.id.ratingBar1);
            Util.setStarsStyle(context, (LayerDrawable) rating.getProgressDrawable());
			icon = (ImageView) itemView.findViewById(R.id.ivProd);
		}
        public void setOnClickListener(View.OnClickListener listener){
            parent.setOnClickListener(listener);
        }

	}
	
	class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.header_text);
        }
    }

	
	class BannerViewHolder extends RecyclerView.ViewHolder{

        ImageView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ImageView)itemView.findViewById(R.id.ivBanner);
        }
    }
}
