/*
 * Shows a fixed list of user options from AppConstants, one row per entry of userOptionDataSet,
 * each with a FontAwesome icon and an upper-cased label. Each icon comes from userOptionIcons at
 * the same position, so that array must be at least as long as userOptionDataSet. A tap on a row
 * passes its position to OnUserOptionsListener, which decides what each position means.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaravo.app.AppConstants;
import com.quaravo.app.R;

public class UserOptionsAdapter extends RecyclerView.Adapter<UserOptionsAdapter.ViewHolder> {

    private Typeface fontFace;
    private Context context;
    private OnUserOptionsListener optionClickListener;

    public UserOptionsAdapter(Context ctx, @NonNull OnUserOptionsListener optionClickListener) {
        context = ctx;

        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        this.optionClickListener = optionClickListener;
    }

    @Override
    public int getItemCount() {
        return AppConstants.userOptionDataSet.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.iconTextView.setTypeface(fontFace);
        // If getIconResource finds no resource it returns 0, and getString(0) throws, so every
        // icon name must resolve.
        holder.iconTextView.setText(context.getString(getIconResource(AppConstants.userOptionIcons[position])));

        // toUpperCase uses the default locale, e.g. "Profile" shows as "PROFILE".
        String categoryString = context.getResources().getString(AppConstants.userOptionDataSet[position]).toUpperCase();
        holder.categoryTextView.setText(categoryString);

        // Each bind replaces the row's listener, so a reused row reports its new position.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionClickListener.optionClicked(position);
            }
        });
    }

    @Override
    public UserOptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_list_group_inv, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Checks run in the order gamepad, home, heart, so a name containing both "home" and "heart"
     * resolves to icon_home; "fa fa-home" gives icon_home. Any other name is looked up exactly as
     * given, without the "fa fa" rewriting the menu adapter does.
     */
    private int getIconResource(String iconame) {
        if (iconame.contains("gamepad")) {
            return context.getResources().getIdentifier("icon_gamepad", "string", context.getPackageName());
        } else if (iconame.contains("home")) {
            return context.getResources().getIdentifier("icon_home", "string", context.getPackageName());
        } else if (iconame.contains("heart")) {
            return context.getResources().getIdentifier("icon_heart", "string", context.getPackageName());
        }

        return context.getResources().getIdentifier(iconame, "string", context.getPackageName());
    }

    public interface OnUserOptionsListener {
        public void optionClicked(int position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView iconTextView;
        TextView categoryTextView;
        private final View parent;

        public ViewHolder(View v) {
            super(v);
            parent = v;
            iconTextView = (TextView) v.findViewById(R.id.tvIcon);
            categoryTextView = (TextView) v.findViewById(R.id.lblListHeader);
        }

        /**
         * The listener goes on the row's root, so a tap anywhere on the row counts.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            parent.setOnClickListener(listener);
        }
    }
}
