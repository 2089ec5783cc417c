/*
 * Builds square image cells for a grid of node styles, using the list and selected index that
 * SelectionAdapter holds. After dataChange, getView redraws each cell with either the selected
 * drawable or the plain one.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;

import java.util.List;

/**
 * One cell for each node style. The selected style shows its connected drawable, the others their
 * normal one.
 */
public class ChangeEmojiAdapter extends SelectionAdapter<EmojiModel> {

    public ChangeEmojiAdapter(Context context, List<EmojiModel> listEmoji, int selected) {
        super(context, listEmoji, selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a fresh cell gets its size and scale type; a recycled convertView keeps them and
        // just gets a new drawable below.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // This is 56 dp in pixels: at density 2.0 that is 112, and at 2.625 it is 147. The
            // cast drops any fraction.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        EmojiModel emojiModel = list.get(position);
        imageView.setImageDrawable(position == selected ? emojiModel.getDrawableOnSRC() : emojiModel.getDrawableSRC());
        return imageView;
    }
}
