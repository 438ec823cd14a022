/*
 * Lists fixed shortcut entries, each shown as a name and icon on alternating row backgrounds. The
 * adapter keeps the first list as originalList and shows items, which ChangeList replaces with a
 * search result. A tap passes MainActivity.callIntent both the entry and its index in
 * originalList, so a shortcut keeps its first position however the list is filtered.
 */
package com.telletor.iconchanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletor.iconchanger.MainActivity;
import com.telletor.iconchanger.R;
import com.telletor.iconchanger.model.SelectionAppObject;

import java.util.ArrayList;

public class ShortcutListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    ArrayList<SelectionAppObject> originalList;
    ArrayList<SelectionAppObject> items;

    /**
     * The first list is kept as originalList, whose order tells each entry's kind to callIntent.
     */
    public ShortcutListAdapter(Context context, ArrayList<SelectionAppObject> filteredItem) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalList = filteredItem;
        items = filteredItem;
    }

    /**
     * Only the shown list changes; originalList stays as given to the constructor, so the index
     * lookup on tap still refers to the first order.
     */
    public void ChangeList(ArrayList<SelectionAppObject> filteredItem) {
        items = filteredItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the XML layout parameters of the row's root are
            // dropped.
            convertView = inflater.inflate(R.layout.row_icon_shortcut, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivlistAppIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvlistAppName);
            holder.container = (LinearLayout) convertView.findViewById(R.id.llAppList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name, icon and background are all set on every bind, and both branches below set a
        // background, because a recycled view still carries what its last row showed.
        holder.name.setText(items.get(position).appname);
        holder.icon.setImageDrawable(items.get(position).appicon);
        // alternate row backgrounds
        if (position % 2 == 0)
            holder.container.setBackgroundColor(Color.WHITE);
        else
            holder.container.setBackgroundResource(R.drawable.list_patti);

        // indexOf finds the entry because filtered lists hold the same objects as originalList;
        // for example, a search for "mu" shows Music at position 0, but indexOf reports 1.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).callIntent(originalList.indexOf(items.get(position)), items.get(position));
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout container;

    }
}
