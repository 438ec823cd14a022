/*
 * Same row binding as AppList_Adapter, but rows are inflated from list_appstore_back. Three
 * index-aligned string lists feed it: items sets the count, labels gives each row's text and
 * iconPaths gives the image that Glide loads. Rows are recycled through a ViewHolder kept in the
 * view tag, and getItem and getItemId both return the position.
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

public class AppList_Adapter_back extends BaseAdapter {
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
     * The lists are stored without copying, so later changes the caller makes show up on the next
     * redraw; labels and iconPaths must be at least as long as items.
     */
    public AppList_Adapter_back(Activity act, ArrayList<String> items, ArrayList<String> iconspaths, ArrayList<String> labels) {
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
     * The item is the position itself, so code reading selections gets an Integer index, not a
     * label or path.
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
        // Views are looked up only when a row is first inflated; a recycled row reuses the holder
        // in its tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.list_appstore_back, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.name = (TextView) convertView.findViewById(R.id.txtname);
            holder.name.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(labels.get(position));

        // Center-cropped and placeholdered with the launcher icon; because the target is the
        // holder's image view, a recycled row's pending load is replaced instead of finishing into
        // the wrong row.
        Glide.with(activity).load(iconPaths.get(position)).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.logo);

        System.gc();
        return convertView;
    }

}
