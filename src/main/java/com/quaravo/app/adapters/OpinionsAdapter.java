/*
 * Shows opinions in a RecyclerView, one row per Opinion, with the publisher name, star rating,
 * text and avatar image. Rows come from one layout, and each rating bar gets its star style once,
 * when its holder is built. onBindViewHolder then fills rows by position from the caller's list.
 * addAll appends at the end and reports only the inserted range, so existing rows are not rebound.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.models.Opinion;
import com.quaravo.app.utils.Util;

import java.util.List;

public class OpinionsAdapter extends RecyclerView.Adapter<OpinionsAdapter.ViewHolder> {
    private static String TAG = OpinionsAdapter.class.getSimpleName();
    private Context context;

    public static final int VIEW_TYPE_ROW = 1;
    private Picasso myPicasso;

    /**
     * Shared with the caller by reference; addAll changes it in place.
     */
    private List<Opinion> listOpinions;
    private LayoutInflater inflater;

    public OpinionsAdapter(Context ctx, List<Opinion> listOpinions) {
        context = ctx;
        this.listOpinions = listOpinions;

        // The app's shared Picasso, whose downloader is BasicAuthPicassoLoader, used for avatar
        // loads.
        myPicasso = ApplicationController.getInstance().getImageLoader();
    }


    /**
     * Example: with 5 opinions and 3 new ones, the new items land at positions 5 to 7 and
     * notifyItemRangeInserted(5, 3) is sent.
     */
    public void addAll(List<Opinion> newOpinions){
        int positionStart = listOpinions.size();
        listOpinions.addAll(positionStart, newOpinions);
        notifyItemRangeInserted(positionStart, newOpinions.size());
    }

    @Override
    public int getItemCount() {
        return listOpinions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Opinion p = listOpinions.get(position);

        holder.tvName.setText(p.getPublisher());

        // An empty or unparseable rating shows zero stars; "4.5" is set as 4.5. Setting 0 in both
        // fallback paths also clears a recycled row's old rating.
        if (!TextUtils.isEmpty(p.getRating())) {

            try {
                float rating = Float.parseFloat(p.getRating());
                holder.rating.setRating(rating);
            } catch (Exception e) {
                holder.rating.setRating(0);
            }
        } else {
            holder.rating.setRating(0);
        }

        holder.tvOpinion.setText(p.getText());

        // The avatar value is appended straight to a fixed host prefix, with no separator added.
        String urlImage =  "http://www.vrshop.example" + p
                .getAvatar();

        // The default avatar serves as both placeholder and error image, so a reused row does not
        // show the previous avatar while its own loads or after that load fails.
        myPicasso.load(urlImage)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.ivAvatar);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opinions_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvOpinion;
        RatingBar rating;
        ImageView ivAvatar;

        private final View parent;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvOpinion = (TextView) itemView.findViewById(R.id.tvOpinion);
            rating = (RatingBar) itemView.findViewById(R.id.ratingBarOpinion);
            // Styled once per holder, not per bind. The cast requires the rating bar's progress
            // drawable to be a LayerDrawable.
            Util.setStarsStyle(itemView.getContext(), (LayerDrawable) rating.getProgressDrawable());

            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatarOpinion);
        }
    }
}
