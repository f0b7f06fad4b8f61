/*
 * Adapts a string array to a list, one android.R.layout.simple_list_item_1 row per title with the
 * text shown in text1; the array reference is kept as given and each position doubles as its row
 * id.
 */
package com.meldemex.mypa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class NavDrawerListAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mTitles;

    public NavDrawerListAdapter(Context context, String[] titles) {
        mContext = context;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; a new row is inflated without
        // attaching to parent, because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView txt_title = (TextView) convertView.findViewById(android.R.id.text1);
        txt_title.setText(mTitles[position]);
        return convertView;
    }
}
