/*
 * Shows launcher activities as rows of app label and icon, and turns a tap into a shared
 * selection. The grid reads only filteredList, which ChangeList replaces when a search narrows the
 * apps. A tap stores a SelectionAppObject built from the tapped entry in Utils, clears the earlier
 * picture path, and then calls MainActivity.callIntent(), so the hosting context must be a
 * MainActivity.
 */
package com.telletor.iconchanger.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.iconchanger.MainActivity;
import com.telletor.iconchanger.R;
import com.telletor.iconchanger.model.SelectionAppObject;
import com.telletor.iconchanger.utils.Utils;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    PackageManager packageManager;

    ArrayList<ResolveInfo> originalList;
    ArrayList<ResolveInfo> filteredList;

    /**
     * Both fields start as the same list, so until ChangeList runs, the grid shows every entry
     * passed in here.
     */
    public AppListAdapter(Context context, ArrayList<ResolveInfo> filteredItem) {
        mContext = context;
        packageManager = mContext.getPackageManager();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalList = filteredItem;
        filteredList = filteredItem;
    }

    /**
     * The new list is used by reference; getCount, getItem and getView all read it after
     * notifyDataSetChanged asks the grid to redraw.
     */
    public void ChangeList(ArrayList<ResolveInfo> filteredItem) {
        filteredList = filteredItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the XML layout parameters of the row's root are not applied.
            convertView = inflater.inflate(R.layout.row_icon_application, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivNewIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvNewName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Label and icon come from the PackageManager on each bind rather than from a cache, so
        // the name always matches the entry's current data.
        holder.name.setText(filteredList.get(position).activityInfo.applicationInfo.loadLabel(packageManager).toString());
        holder.icon.setImageDrawable(filteredList.get(position).activityInfo.applicationInfo.loadIcon(packageManager));
        // A fresh listener is set on every bind, so a recycled row always acts on the position it
        // now shows, not on the position it had before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.identityPage = 0;
                // An app shows its own icon, not a picture that an earlier selection left.
                Utils.selIconImgPath = "";
                // Built from filteredList at tap time, so the entry matches the row shown even
                // after a search; packname with classname name the exact launcher activity.
                SelectionAppObject currentitem = new SelectionAppObject();
                currentitem.appname = filteredList.get(position).activityInfo.applicationInfo.loadLabel(packageManager).toString();
                currentitem.packname = filteredList.get(position).activityInfo.applicationInfo.packageName;
                currentitem.classname = filteredList.get(position).activityInfo.name.toString();
                currentitem.appicon = filteredList.get(position).activityInfo.applicationInfo.loadIcon(packageManager);
                // The selection is stored before the call below, and the cast throws
                // ClassCastException if the adapter was created with a context other than
                // MainActivity.
                Utils.selobj = currentitem;
                ((MainActivity) mContext).callIntent();
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView name;


    }
}
