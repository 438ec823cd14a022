/*
 * Shows the installed launcher apps in a grid and narrows them on search broadcasts. An AsyncTask
 * queries and sorts the apps behind a progress dialog, and then onPostExecute attaches an
 * AppListAdapter. A receiver registered for the "SearchFilter" action passes the "Search" extra to
 * filter, which builds filteredApps, and then hands that list to the adapter. The receiver and the
 * task are both started in onCreateView and torn down in onDestroy.
 */
package com.telletor.iconchanger.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telletor.iconchanger.R;
import com.telletor.iconchanger.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ApplicationFragment extends Fragment {
    View rootView;
    GridView gridView;
    AppListAdapter adapter;
    ArrayList<ResolveInfo> apps, filteredApps;
    PackageManager packageManager;
    MySearchRequestReceiver searchReceiver;
    loadAppList appListLoader;

    private void FindByID() {
        gridView = (GridView) rootView.findViewById(R.id.gdAppList);
    }

    /**
     * Builds a new list on each call: empty text keeps every app, and otherwise the match is a
     * case-insensitive substring of the label, so "cal" keeps both "Calculator" and "Calendar".
     * Null text or a not-yet-loaded apps throws NullPointerException, which the receiver catches.
     */
    public void filter(String newText) {
        filteredApps = new ArrayList<>();
        newText = newText.toLowerCase(Locale.getDefault());
        if (newText.length() == 0) {
            filteredApps.addAll(apps);
        } else {
            for (ResolveInfo apk : apps) {
                // Labels are loaded from the PackageManager for every app on every search.
                if (apk.activityInfo.applicationInfo.loadLabel(packageManager)
                        .toString().toLowerCase(Locale.getDefault())
                        .contains(newText)) {
                    filteredApps.add(apk);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_application_fragment, container, false);
        FindByID();
        packageManager = getActivity().getPackageManager();
        // Loading starts before the receiver is registered; a search that arrives before
        // onPostExecute meets a null adapter, and the receiver catches the exception it throws.
        appListLoader = new loadAppList();
        appListLoader.execute();
        // Matches broadcasts with action "SearchFilter"; registering on the activity requires the
        // unregister call in onDestroy.
        IntentFilter filter = new IntentFilter("SearchFilter");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        searchReceiver = new MySearchRequestReceiver();
        getActivity().registerReceiver(searchReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(searchReceiver);
        // A load still running ends without onPostExecute, and its dialog closes with the screen.
        appListLoader.cancel(false);
        // progressDialog is set in onPreExecute, which runs on the main thread during execute(),
        // so it exists by the time onDestroy runs.
        appListLoader.progressDialog.dismiss();
        super.onDestroy();
    }

    class loadAppList extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            apps = new ArrayList<ResolveInfo>();
            apps = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(mainIntent, 0);
            // Labels are compared with String.compareTo, which is case-sensitive, so "Zoom" sorts
            // before "apps" because uppercase letters have lower codes.
            Collections.sort(apps, new AppNameComparator());
            // No value is produced; the result reaches the main thread through the shared apps
            // field, which setupAdapter reads.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setupAdapter(s);
        }

        class AppNameComparator implements Comparator<ResolveInfo> {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Sorts by the ResolveInfo's own label, while the filter and the rows use the
                // application's label, so the order follows the launcher entry name.
                return a.loadLabel(packageManager).toString()
                        .compareTo(b.loadLabel(packageManager).toString());
            }
        }

        protected void setupAdapter(String s) {
            // The adapter starts with the full list; later searches replace only its shown list
            // through ChangeList.
            adapter = new AppListAdapter(getActivity(), apps);
            gridView.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    public class MySearchRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from filtering or from a null adapter is printed and dropped, so one
            // bad broadcast leaves the grid as it was.
            try {
                filter(intent.getStringExtra("Search"));
                adapter.ChangeList(filteredApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
