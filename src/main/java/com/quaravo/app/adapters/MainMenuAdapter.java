/*
 * Feeds an expandable menu from a list of Collection groups, each holding the SubCollection
 * children returned by getSubColletions. Group and child rows are inflated once and then reused,
 * and each bind paints the row with its collection's color, so children share their group's
 * background. Group rows show an icon drawn in the FontAwesome asset font, found by turning the
 * collection's image class into a string resource name, and only the first group hides its
 * disclosure glyph. Child rows show their title with the group title filled in, and carry the
 * child's collection id as the label's tag.
 */
package com.quaravo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaravo.app.R;
import com.quaravo.app.models.Collection;
import com.quaravo.app.models.SubCollection;

import java.util.List;

public class MainMenuAdapter extends BaseExpandableListAdapter {
    private static String TAG = MainMenuAdapter.class.getSimpleName();

    private Typeface fontFace;

    private Context context;
    /**
     * Held by reference, not copied. Group and child positions index straight into this list and
     * its getSubColletions lists, so a position out of range throws.
     */
    private List<Collection> listCollections;

    public MainMenuAdapter(Context context, List<Collection> listCollections) {
        this.context = context;
        this.listCollections = listCollections;

        // Loaded once per adapter; every group row reuses it for both the icon and the disclosure
        // glyph.
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    public int getGroupCount() {
        return listCollections.size();
    }

    public int getChildrenCount(int groupPosition) {
        return listCollections.get(groupPosition).getSubColletions().size();
    }

    public Collection getGroup(int groupPosition) {
        return this.listCollections.get(groupPosition);
    }

    public SubCollection getChild(int groupPosition, int childPosition) {
        return this.listCollections.get(groupPosition).getSubColletions()
                .get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are bare positions, so child ids repeat across groups (each group's first child has id
     * 0). hasStableIds reports false to match.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Collection col = getGroup(groupPosition);
        String headerTitle = col.getTitle();

        if (convertView == null) {
            LayoutInflater mLayoutInflater =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing no parent means the layout params on the layout's root are not applied; a
            // reused convertView skips this inflate.
            convertView = mLayoutInflater.inflate(R.layout.menu_list_group, null);
        }

        // A group without a color gets no background, so a recycled view does not keep the color
        // of the group it showed before. The value is given without "#", e.g. "ff8800" becomes
        // "#ff8800"; a value parseColor rejects throws.
        if (!TextUtils.isEmpty(col.getColor())) {
            convertView.setBackgroundColor(Color.parseColor("#" + col.getColor() ));
        } else {
            convertView.setBackgroundResource(0);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        TextView tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
        TextView tvDisclosure = (TextView) convertView.findViewById(R.id.tvDisclosure);

        tvIcon.setTypeface(fontFace);
        tvDisclosure.setTypeface(fontFace);

        // INVISIBLE keeps the glyph's space on the first group, so titles stay aligned. The else
        // branch restores the glyph on views recycled from that first row.
        if (groupPosition == 0) {
            tvDisclosure.setVisibility(View.INVISIBLE);

        } else {
            tvDisclosure.setVisibility(View.VISIBLE);
        }

        // If no string resource matches the icon name, getIdentifier returns 0 and no icon is shown.
        int icon = getIconResource(col.getImage());
        tvIcon.setText(icon != 0 ? context.getString(icon) : "");
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    // Maps a css icon class like "fa fa-some-icon" to the string resource "icon_some_icon"
    private int getIconResource(String iconame) {
        // Example: "fa fa-shopping-cart" becomes "icon-shopping-cart" after the first replace and
        // "icon_shopping_cart" after the second. A null name throws here.
        String finalName = iconame.replace("fa fa", "icon").replace("-", "_");

        return context.getResources().getIdentifier(finalName, "string", context.getPackageName());
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        SubCollection subCol = getChild(groupPosition, childPosition);
        String childText = subCol.getTitle();

        if (convertView == null) {

            LayoutInflater mLayoutInflater =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.menu_list_item, null);
        }

        // This group's collection gives both the background color and the title put into the child
        // text.
        Collection col = listCollections.get(groupPosition);

        // As with groups, a child of a collection without a color gets no background.
        if (!TextUtils.isEmpty(col.getColor())) {
            convertView.setBackgroundColor(Color.parseColor("#" + col.getColor() ));
        } else {
            convertView.setBackgroundResource(0);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // Every "$name$" is replaced, e.g. "All of $name$" under a group titled "Games" shows "All
        // of Games".
        if (childText.contains("$name$")) {
            String colTitle = col.getTitle();
            childText = childText.replace("$name$", colTitle);
        }
        txtListChild.setText(childText);
        // Click handling can read the collection id back from the label's tag. It is set on every
        // bind, so a reused row carries no id from its last child.
        txtListChild.setTag(subCol.getCollectionId());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children report selectable, so child click callbacks fire.
        return true;
    }
}
