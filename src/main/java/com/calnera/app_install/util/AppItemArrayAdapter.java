/*
 * Feeds list rows from a list of AppItem records. getView makes a new AppItemView for a position
 * when no recycled row is given, and otherwise refills the recycled row with that position's label
 * plus version, description, version, path and icon. getCount, getItem and getItemId all read the
 * same list that addItem appends to.
 */
package com.calnera.app_install.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnera.app_install.item.AppItem;
import com.calnera.app_install.widget.AppItemView;

import java.util.ArrayList;
import java.util.List;

public class AppItemArrayAdapter extends BaseAdapter {
    private List<AppItem> items ;
    private Context context ;

    /**
     * Starts with an empty list of its own, so rows come only from addItem.
     */
    public AppItemArrayAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<AppItem>();
    }
    
    /**
     * Keeps the caller's list object itself, so items the caller adds later also show up.
     */
    public AppItemArrayAdapter(Context context, int textViewResourceId, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	Log.i("getView","position:"+position);
        AppItemView appItemView ;
        if (convertView == null)
        {
            appItemView = new AppItemView(this.context, this.items.get(position));

        }
        else
        {
            // The cast holds because this adapter only ever returns AppItemView rows for the list
            // to recycle.
            appItemView = (AppItemView) convertView;

            // Matches the constructor's label format, for example label "Maps" with version "2.1"
            // shows "Maps(2.1)".
            appItemView.setLabel(this.items.get(position).lable + "(" + this.items.get(position).getaVersion() + ")");
            appItemView.setDesc(this.items.get(position).getDesc());
            appItemView.setVersion(this.items.get(position).getaVersion());
            appItemView.set_path(this.items.get(position).get_path());
            appItemView.setImage(this.items.get(position).getDrawable());
        }

        return appItemView;
    }

	public int getCount() {
        return items.size();
    }

    
    public Object getItem(int position) {
        return items.get(position);
    }

    
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not tied to a particular item.
        return position;
    }

    public void addItem(AppItem appItem) {
        this.items.add(appItem);
    }

}
