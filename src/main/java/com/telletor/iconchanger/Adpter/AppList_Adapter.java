/*
 * Shows one row per entry of three parallel string lists, each row holding a label and an icon
 * loaded from a path. The constructor stores the lists by reference, and getCount takes the row
 * count from items alone. getView inflates list_appstore only when no recycled row is offered,
 * keeps its views in a ViewHolder tag, and then fills the text and image for the position. getItem
 * and getItemId both return the position itself.
 */
package com.telletor.iconchanger.Adpter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletor.iconchanger.R;

import java.util.ArrayList;

public class AppList_Adapter extends BaseAdapter {
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> iconPaths = new ArrayList<>();
    private static LayoutInflater inflater = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    int screenWidth;
    SparseBooleanArray checkedItems;
    private Activity activity;
    private int imageSize;

    /**
     * The lists are index-aligned: row n reads labels[n] and iconPaths[n], so both need at least
     * items.size() entries, or getView throws IndexOutOfBoundsException.
     */
    public AppList_Adapter(Activity act, ArrayList<String> items, ArrayList<String> iconspaths, ArrayList<String> labels) {
        activity = act;
        this.items = items;
        this.labels = labels;
        this.iconPaths = iconspaths;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedItems = new SparseBooleanArray(this.items.size());
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the boxed position, not a list entry, so a caller gets back the same number it
     * passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView logo;
        TextView name;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        ViewHolder holder;
        // A null convertView means no row is being recycled; passing parent with attachToRoot
        // false applies the layout's parameters without adding the row, which the list view does
        // itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.list_appstore, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.name = (TextView) convertView.findViewById(R.id.txtname);
            // A TextView only runs a marquee while selected, so this matters if the layout sets
            // that ellipsize mode.
            holder.name.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(labels.get(position));

        // Glide loads asynchronously and shows the launcher icon until it finishes; targeting
        // holder.logo lets Glide cancel a recycled row's earlier load so an old icon does not land
        // on the new label.
        Glide.with(activity).load(iconPaths.get(position)).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.logo);

        System.gc();
        return convertView;
    }

}
