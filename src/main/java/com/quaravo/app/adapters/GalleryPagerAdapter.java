/*
 * Pages through a list of mobile images in a ViewPager, loading each thumbnail into a gallery item
 * view. The full image URL is stored in the view's tag. A tap reads that URL back and opens
 * FullScreenImageActivity with it as the "urlImage" extra. Each page's key object is its own view,
 * which is how isViewFromObject matches it and destroyItem removes it.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.activities.FullScreenImageActivity;
import com.quaravo.app.models.Mobile;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
	
	private List<Mobile> images;
	LayoutInflater inflater;
	private Context context;

public GalleryPagerAdapter(Context ctx, List<Mobile> listMobileImages){
    this.context=ctx;
    this.images = listMobileImages;
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return images.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	@Override 
	public void destroyItem(ViewGroup container, int position, Object object) 
	{   
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		View itemView = inflater.inflate(R.layout.gallery_item, container, false);
		ImageView ivGallery = (ImageView) itemView.findViewById(R.id.ivGallery);
		// The thumbnail is displayed while the tag keeps the full-size image path, both prefixed
		// with the same host.
		final String urlImage= "http://www.vr-catalog.example" + images.get(position).getThumb();
        ivGallery.setTag("http://www.vr-catalog.example" + images.get(position).getImage());
        ivGallery.setAdjustViewBounds(true);
        ivGallery.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ApplicationController
            .getInstance()
            .getImageLoader()
            .load(urlImage)
                .into((ivGallery));

		// The page has to be added to the container here, since the pager expects instantiateItem
		// to add it.
		container.addView(itemView);
        ivGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch Full size activity.
				Intent i = new Intent(context, FullScreenImageActivity.class);
				// Reading the tag at click time gives the URL of the tapped page, not of whichever
				// page was created last.
				String tagImage = v.getTag().toString();
				i.putExtra("urlImage", tagImage);
				// Start FullScreenImageActivity Screen
                context.startActivity(i);
			}
		});
		return itemView;
	}

}
