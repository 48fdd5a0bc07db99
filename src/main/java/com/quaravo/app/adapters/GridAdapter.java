/*
 * Feeds a sectioned product grid to an AdapterView by flattening collections into one header row
 * per collection followed by its products. getItem walks the collections to map a position to a
 * title or a product. getItemViewType derives the type from that item, and getView inflates or
 * reuses the matching layout. Collections without products still get a header, and titles are
 * shown as they are.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaravo.app.R;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.MainSection;
import com.quaravo.app.models.Product;
import com.quaravo.app.utils.Util;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	public static final int VIEW_TYPE_HEADER = 0;
	public static final int VIEW_TYPE_ROW = 1;
	private static String TAG = GridAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private List<Collection> listCollections;
	private Context context;
	private MainSection listProdCollections;

	public GridAdapter(Context context, int columns, MainSection listProdCol) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listProdCollections = listProdCol;
		// Uses the MainSection's own list, not a copy; the columns argument is not stored.
		this.listCollections = listProdCol.getCollections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int typeItem = getItemViewType(position);
		final Object item = getItem(position);
		if(typeItem == VIEW_TYPE_ROW) {
			final Product p = (Product) item;
			final ProductViewHolder pHolder;
			// A recycled view is passed in only for the same view type, as reported by
			// getItemViewType and getViewTypeCount, so its tag can be cast back to this holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, null);
				pHolder = new ProductViewHolder();
				pHolder.text = (TextView) convertView.findViewById(R.id.text);
				pHolder.icon = (ImageView) convertView.findViewById(R.id.image);
				pHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				pHolder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				pHolder.rating.setStepSize(0.5f);
				pHolder.rating.setNumStars(5);
				// This setup runs only on inflate; recycled rows keep the step size, star count
				// and styling.
				Util.setStarsStyle(context, (LayerDrawable) pHolder.rating.getProgressDrawable());
				convertView.setTag(pHolder);
			}
			else {
				pHolder = (ProductViewHolder) convertView.getTag();
			}
			pHolder.text.setText(p.getTitle());
			float rate = 0f;
			// Only a NumberFormatException is caught; an unparseable rating such as "n/a" shows
			// zero stars.
			if (!TextUtils.isEmpty(p.getRating())) {
				try {
					rate = Float.parseFloat(p.getRating());
				} catch (NumberFormatException ex) {
					rate = 0f;
				}
			}
			pHolder.rating.setRating(rate);

			float priceValue = p.getPrice();
			String priceString = "";
			// Zero shows a fixed free label and other prices get a fixed euro sign, so 4.5 shows
			// "4.5€".
			if(priceValue == 0){
				priceString = "Gratis";
			}else{
				priceString = priceValue + "€";
			}
			pHolder.tvPrice.setText(priceString);
		}else {
			HeaderViewHolder hHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_header, null);
				hHolder = new HeaderViewHolder();
				hHolder.text = (TextView) convertView.findViewById(R.id.header_text);
				convertView.setTag(hHolder);
			}
			else {
				hHolder =  (HeaderViewHolder) convertView.getTag();
			}
			hHolder.text.setText(item.toString());
		}
		return convertView;
	}

	private int getSectionsCount() {
		return listCollections.size();
	}
	
	private int getProdsBySection(int pos){
		return listCollections.get(pos).getProducts().size();
	}

	@Override
	public int getCount() {
		int sections = getSectionsCount();
		int count = sections;
		// Three collections with 0, 2 and 4 products give 3 + 6 = 9 rows; the empty one
		// contributes just its header.
		for(Collection c: listCollections){
			int prodsByCol = c.getProducts().size();
			count+=prodsByCol;
		}
		return count;
	}

	/**
	 * Position 0 of each section is its title and 1 to n are its products. With sections of 0 and
	 * 2 products, position 1 exceeds the first size of 1, drops to 0 and returns the second title.
	 * Past the last section the result is null.
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;
		for(Collection section: this.listCollections) {
			//Size of the current collection plus the header item
			int size = section.getProducts().size() + 1;
			//Header
			if(position == 0){
				item = section.getTitle();
				break;
			}else {
				if (position < size) {
					item = section.getProducts().get(position - 1);
					break;
				}else{
					position-=size;
				}
			}
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType can return so that recycling keeps header and
		// product layouts apart.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Anything that is not a Product, including a null item past the end, is typed as a
		// header.
		return ((item instanceof Product) ? VIEW_TYPE_ROW : VIEW_TYPE_HEADER);
	}


	class ProductViewHolder{

		TextView text;
		TextView tvPrice;
		RatingBar rating;
		ImageView icon;
	}
	
	class HeaderViewHolder{

		TextView text;

	}

}
