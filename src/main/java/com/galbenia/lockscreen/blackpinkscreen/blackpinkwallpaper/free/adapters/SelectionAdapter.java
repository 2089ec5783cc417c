/*
 * Holds the list, context and selected index that the grid adapters share; subclasses compare each
 * position with selected in getView.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list with one selected position, which dataChange moves.
 */
abstract class SelectionAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;
    protected int selected;

    SelectionAdapter(Context context, List<T> list, int selected) {
        this.mContext = context;
        this.list = list;
        this.selected = selected;
    }

    /**
     * Notifying makes the grid call getView again, so the new selection shows at once. An index
     * that matches no position highlights nothing.
     */
    public void dataChange(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
