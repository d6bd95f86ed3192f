package com.renreren.aeps.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renreren.aeps.R;
import com.renreren.aeps.utils.Utils;

import java.util.ArrayList;

/**
 * The Class MenuListAdapter.
 */
public class MenuListAdapter extends BaseAdapter {

    /**
     * The context.
     */
    private Context context;

    /**
     * The layout inflater.
     */
    private LayoutInflater layoutInflater;

    /**
     * The side menu items.
     */
    private ArrayList<SideMenuItem> sideMenuItems;

    /**
     * Instantiates a new menu list adapter.
     *
     * @param context       the context
     * @param sideMenuItems the side menu items
     */
    public MenuListAdapter(Context context,
                           ArrayList<SideMenuItem> sideMenuItems) {
        this.context = context;
        this.sideMenuItems = sideMenuItems;

        // The inflater is looked up once and reused for every row.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // sideMenuItems must be non-null, since every adapter call reads it directly.
        return sideMenuItems.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return sideMenuItems.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever items are inserted or removed.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating without a parent means the layout_* attributes on the row's root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.menu_row_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled convertView still carries the previous row's drawable and styling. Every call
        // therefore resets the drawable and restyles the row.
        if (holder != null && holder.isVaild()
                    ) {
            holder.removeDrawableLeft();
            holder.setHeaderText(sideMenuItems.get(position).getTitle());
            // tag() applies either header or regular styling. An icon is only requested for
            // non-tagged rows.
            if (!holder.tag(sideMenuItems.get(position).isTag())) {
                holder.setDrawableLeft(sideMenuItems.get(position).getIcon());
            }
        }

        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    class ViewHolder {

        /**
         * The header text view.
         */
        private TextView headerTextView;

        /**
         * The divider line.
         */
        private View dividerView;

        /**
         * Instantiates a new view holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            headerTextView = view.findViewById(R.id.tv_menu_row_text);
            dividerView = view.findViewById(R.id.view_divider);

        }

        /**
         * Checks if is vaild.
         *
         * @return true, if is vaild
         */
        public boolean isVaild() {
            // Only the text view is checked. tag() also uses dividerView, so the row layout must
            // contain view_divider.
            if (headerTextView != null) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * This method removes the drawable left from the {@link TextView} GUI
         * element.
         */
        public void removeDrawableLeft() {
            headerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }

        /**
         * This method styles the {@link TextView} and the divider as a header
         * or as a regular menu row.
         *
         * @param shouldTag (true if the item to be tagged, false otherwise)
         * @return true, if the item was tagged
         */
        public boolean tag(boolean shouldTag) {
            boolean isTagged = false;
            if (shouldTag) {
                headerTextView.setEnabled(false);
                // Header rows are disabled and styled larger: 52dp minimum height, 20sp bold white
                // text, and a white divider.
                headerTextView.setTextColor(context.getResources().getColor(
                        R.color.white));
                headerTextView.setMinimumHeight(Math.round(Utils
                        .convertDpToPixel(52f, context)));
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                headerTextView.setTypeface(Typeface.DEFAULT_BOLD);
                dividerView.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
                isTagged = true;
            } else {
                headerTextView.setEnabled(true);
                // Only regular rows set a background. Header rows keep whatever background they
                // already have.
                headerTextView.setBackgroundColor(Color.TRANSPARENT);
                headerTextView.setMinimumHeight(Math.round(Utils
                        .convertDpToPixel(48f, context)));
                headerTextView.setTextColor(context.getResources().getColor(
                        R.color.menu_text));
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dividerView.setBackgroundColor(context.getResources().getColor(
                        R.color.menu_text));
                headerTextView.setTypeface(Typeface.DEFAULT);
                isTagged = false;
            }
            return isTagged;
        }

        /**
         * Left drawables are not shown in the menu, so this does nothing.
         *
         * @param drawable (resource id for the drawable)
         */
        public void setDrawableLeft(int drawable) {
        }

        /**
         * This method sets the drawable on the right of the {@link TextView}
         * GUI element.
         *
         * @param drawable (resource id for the drawable)
         */
        public void setDrawableRight(int drawable) {
            // -1 means no drawable, and leaves the current compound drawables untouched.
            if (drawable != -1) {
                headerTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        context.getResources().getDrawable(drawable),
                        null);
            }
        }

        /**
         * This method sets the text on the {@link TextView} GUI element.
         *
         * @param string (resource id for the text string)
         */
        public void setHeaderText(int string) {
            // -1 leaves the existing text, which on a recycled row is the previous item's title.
            if (string != -1) {
                headerTextView
                        .setText(context.getResources().getString(string));
            }
        }

    }

}
