package com.ms.cayro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The drawer's adapter: one row for each navigation title.
 */
public class NavigationListAdapter extends ArrayAdapter<String> {

    public NavigationListAdapter(Context context, String[] navigationTitles) {
        // The platform's activated row layout keeps the chosen title highlighted while the drawer
        // stays open.
        super(context, android.R.layout.simple_list_item_activated_1, navigationTitles);
    }
}
