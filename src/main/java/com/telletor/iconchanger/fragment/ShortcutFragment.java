/*
 * Shows five fixed shortcuts in a list and narrows them on search broadcasts. onCreateView builds
 * a SelectionAppObject for each name and icon pair, then gives the list to ShortcutListAdapter as
 * its original order. A receiver for the "SearchFilter" action runs filter on the "Search" extra
 * and swaps the result into the adapter. It is registered on the activity in onCreateView and
 * unregistered in onDestroy.
 */
package com.telletor.iconchanger.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telletor.iconchanger.R;
import com.telletor.iconchanger.adapter.ShortcutListAdapter;
import com.telletor.iconchanger.model.SelectionAppObject;

import java.util.ArrayList;
import java.util.Locale;

public class ShortcutFragment extends Fragment {
    ListView listView;
    ShortcutListAdapter adapter;
    View rootView;
    ArrayList<SelectionAppObject> allItems, filteredItems;
    SelectionAppObject currentItem = null;
    MySearchRequestReceiver searchReceiver;

    /**
     * Empty text keeps all five entries; otherwise the match is a case-insensitive substring of
     * appname, so "dir" keeps "Direct Messages" and "Direct Dial". The kept objects are the same
     * instances as in allItems, which the adapter's index lookup relies on. Null text throws, and
     * the receiver catches it.
     */
    public void filter(String newText) {
        filteredItems = new ArrayList<>();
        newText = newText.toLowerCase(Locale.getDefault());
        if (newText.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            for (SelectionAppObject s : allItems) {
                if (s.appname
                        .toLowerCase(Locale.getDefault())
                        .contains(newText)) {
                    filteredItems.add(s);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_shortcut_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvShortcutList);
        allItems = new ArrayList<>();
        // i pairs each name with the icon at the same index, so both arrays must stay the same
        // length and in the same order.
        int i = 0;
        // This order gives the indexes the adapter reports on tap: People 0, Music 1, Settings 2,
        // Direct Messages 3, Direct Dial 4.
        String[] items = {"People", "Music", "Settings", "Direct Messages", "Direct Dial"};
        int[] microicons = {R.drawable.contacts, R.drawable.music, R.drawable.setting, R.drawable.directmsg, R.drawable.directcall};
        for (String s : items) {
            currentItem = new SelectionAppObject();
            currentItem.appname = s;
            currentItem.appicon = getResources().getDrawable(microicons[i]);
            i = i + 1;
            allItems.add(currentItem);
        }
        // allItems becomes the adapter's original list, so it must not be replaced later, or the
        // tap indexes would shift.
        adapter = new ShortcutListAdapter(getActivity(), allItems);
        listView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter("SearchFilter");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        searchReceiver = new MySearchRequestReceiver();
        // Registered on the activity, so onDestroy must unregister it to release the receiver.
        getActivity().registerReceiver(searchReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(searchReceiver);
        super.onDestroy();
    }

    public class MySearchRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An exception from filtering is printed and dropped, so the list keeps its last
            // contents.
            try {
                filter(intent.getStringExtra("Search"));
                adapter.ChangeList(filteredItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
