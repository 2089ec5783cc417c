package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One cell for each wallpaper in assets. The selected one gets a frame; 100 selects none.
 */
public class ShowWallpaperAdapters extends SelectionAdapter<String> {

    public ShowWallpaperAdapters(Context context, List<String> listImage, int selected) {
        super(context, listImage, selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mContext.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // These 6 pixels of padding are where the background color shows through; with no
            // padding the image would cover it.
            imageView.setPadding(6, 6, 6, 6);
        }
        imageView.setBackgroundColor(position == selected ? Color.parseColor("#FFE91E63") : Color.TRANSPARENT);
        // This runs for new and recycled cells alike, so a reused cell is loaded with the image
        // for its new position.
        Glide.with(mContext).load("file:///android_asset/" + list.get(position)).into(imageView);
        return imageView;
    }
}
