/*
 * A vertical LinearLayout that, when constructed, starts a background thread to download a JSON
 * array of items, each holding a package name and a thumbnail address. The thread parses the array
 * with Gson into arrAds and then signals a Handler. The Handler is built without a looper, so it
 * runs its callback on the constructing thread, normally the main thread for a view. When arrAds
 * is set, the callback adds a RecyclerView that fills the layout and lists rounded images loaded
 * by Glide, and tapping an image opens that package in the store app. If loading or parsing fails,
 * the layout stays empty.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.joooonho.SelectableRoundedImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

public class ViewAds1 extends LinearLayout {
    /**
     * Written by the loader thread and read by the Handler callback and by Holder clicks. It stays
     * null when the download fails before any text arrives or the text does not parse.
     */
    private ArrayList<ItemJson> arrAds;
    private Handler handleThread;

    public ViewAds1(Context context) {
        super(context);
        init();
    }

    public ViewAds1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewAds1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so each new ViewAds1 starts its own download and adds at
     * most one list.
     */
    private void init() {
        this.handleThread = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A null list means loading or parsing failed, so nothing is added.
                if (arrAds != null) {
                    RecyclerView recyclerView = new RecyclerView(getContext());
                    addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new AdsAdapter(arrAds));
                }
                return true;
            }
        });
        // Loads the ad list as JSON in the background, then builds the list on the main thread
        new Thread(new Runnable() {
            public void run() {
                StringBuilder sb = new StringBuilder();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL("https://files.example/s/ads%201.txt?dl=0").openStream()))) {
                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // JSON does not need between tokens.
                    while (true) {
                        String decodedString = in.readLine();
                        if (decodedString == null) {
                            break;
                        }
                        sb.append(decodedString);
                    }
                } catch (Exception e) {
                    // Text read before the failure stays in sb and is still parsed below, and the
                    // parse result can overwrite this null.
                    arrAds = null;
                }
                // Parses only when some text arrived. Text that is not a JSON list leaves no list.
                if (sb.length() > 0) {
                    Type typeToken = new TypeToken<ArrayList<ItemJson>>() {
                    }.getType();
                    try {
                        // Gson's JsonSyntaxException is a subclass of JsonParseException, so
                        // malformed text is caught here.
                        arrAds = new Gson().fromJson(sb.toString(), typeToken);
                    } catch (JsonParseException e) {
                        arrAds = null;
                    }
                }
                // Sent after success and after failure alike, so the callback runs once and
                // decides by arrAds alone.
                handleThread.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity. When no
     * store app handles market links, the failure is only printed.
     */
    private void openPkg(Context context, String pkg) {
        Uri playUri = Uri.parse("market://details?id=" + pkg);
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, playUri);
        appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appStoreIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private float dp2Px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Gson fills these fields from the JSON keys pkg and thumb, so an array element
     * {"pkg":"a.b","thumb":"x"} becomes one row.
     */
    public class ItemJson {
        @SerializedName("pkg")
        String pkg;
        @SerializedName("thumb")
        String thumb;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView im;

        Holder(View itemView) {
            super(itemView);
            // Finds the image by id 1, which onCreateViewHolder sets on it, so the two numbers
            // must stay equal.
            this.im = itemView.findViewById(1);
            this.im.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Reads the outer arrAds, which is the same list given to the adapter. A null entry
            // has no store page to open.
            ItemJson item = ViewAds1.this.arrAds.get(getLayoutPosition());
            if (item != null) {
                openPkg(getContext(), item.pkg);
            }
        }
    }

    class AdsAdapter extends RecyclerView.Adapter<Holder> {
        private ArrayList<ItemJson> arrAds;

        AdsAdapter(ArrayList<ItemJson> arrAds) {
            this.arrAds = arrAds;
        }

        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A 7 dp margin on every side. At density 2.0 this is 14 px, and the int cast drops
            // any fraction.
            int dp7 = (int) dp2Px(7);
            CardView cardView = new CardView(parent.getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp7, dp7, dp7, dp7);
            cardView.setLayoutParams(lp);
            cardView.setCardElevation(dp2Px(3));
            cardView.setRadius(dp2Px(5));
            cardView.setUseCompatPadding(true);
            LinearLayout innerLayout = new LinearLayout(parent.getContext());
            cardView.addView(innerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            SelectableRoundedImageView im = new SelectableRoundedImageView(parent.getContext());
            im.setCornerRadiiDP(5.0f, 5.0f, 5.0f, 5.0f);
            im.setOval(false);
            im.setId(1);
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            innerLayout.addView(im, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new Holder(cardView);
        }

        public void onBindViewHolder(Holder holder, int position) {
            // A null element, such as a JSON null in the array, leaves the row without an image.
            ItemJson item = this.arrAds.get(position);
            if (item != null) {
                Glide.with(holder.im.getContext()).load(item.thumb).into(holder.im);
            }
        }

        /**
         * This is the same list as the outer arrAds. It is not null here, because the callback
         * creates the adapter only for a non-null list.
         */
        public int getItemCount() {
            return this.arrAds.size();
        }
    }
}
