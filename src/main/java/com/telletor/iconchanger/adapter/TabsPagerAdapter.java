/*
 * Supplies the two tab pages: position 0 is the application list and position 1 is the shortcut
 * list.
 */
package com.telletor.iconchanger.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telletor.iconchanger.fragment.ApplicationFragment;
import com.telletor.iconchanger.fragment.ShortcutFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    String videoPath;
    Context context;

    public TabsPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        context = mContext;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so the pager only asks getItem for index 0 or 1.
        return 2;
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("videopath", videoPath);
        // Any other index would leave fragment null, but getCount never allows one.
        switch (index) {
            case 0:
                fragment = new ApplicationFragment();
                break;

            case 1:
                fragment = new ShortcutFragment();
                break;

        }

        return fragment;

    }
}
