/*
 * Lets the user browse wallpaper images bundled as app assets, preview one under a lock-screen
 * style clock, apply it as the device wallpaper, or share it as a JPEG. onCreate calls findView,
 * which wires the views, loads the asset names into a horizontal list, colours the clock from
 * saved preferences, starts InitDataTask to build the time and date strings, and calls setBg to
 * choose the first preview. pathWallpaper is the shared selection: setBg and onItemClick write it,
 * and the set-wallpaper dialog and the share action read it. Sharing first asks for storage
 * permission through Dexter, then decodes the asset, writes it to external storage and sends it
 * through a FileProvider URI.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.adapters.ShowWallpaperAdapters;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIBoldTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for list rows and for both menu buttons, so onItemClick and
 * onClick are where every user action starts.
 */
public class SetWallpagerActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private HListView lvImagetoSelect;
    private ImageView imgShow;
    private SharedPreferences sharedPreferences;
    private List<String> listImage;
    private ShowWallpaperAdapters showWallpaperAdapters;
    private Method method;
    private String timeText;
    /**
     * Holds the current selection as an asset name, or as the saved path_wallpaper value. It stays
     * empty until setBg runs at the end of findView.
     */
    private String pathWallpaper = "";
    private SFUIRegularTextView txv_layout_unlock_day, txv_layout_unlock_am;
    private SFUIBoldTextView txv_layout_unlock_time;
    /**
     * These four strings and timeText are filled by InitDataTask.doInBackground and shown in its
     * onPostExecute.
     */
    private String dayOfMonth;
    private String weekdayText;
    private String monthText;
    private String amPmText;

    private Shimmer shimmer;
    private ShimmerTextView shimmer_tv;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_select_wallpaper);
        findView();
    }

    private void findView() {
        method = new Method(this);
        listImage = new ArrayList<>();
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        lvImagetoSelect = findViewById(R.id.lvImagetoSelect);
        imgShow = findViewById(R.id.imgShow);
        txv_layout_unlock_time = findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_day = findViewById(R.id.txv_layout_unlock_day);
        txv_layout_unlock_am = findViewById(R.id.txv_layout_unlock_am);
        shimmer_tv = findViewById(R.id.shimmer_tv);

        findViewById(R.id.menu_item_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.menu_item_share).setOnClickListener(this);

        lvImagetoSelect.setOnItemClickListener(this);
        listImage = method.getAllNameImageByType(this, "wallpapers");
        // The adapter gets the saved list index, or 100 when no position has ever been saved.
        showWallpaperAdapters = new ShowWallpaperAdapters(this, listImage, sharedPreferences.getInt("position_wallpaper", 100));
        lvImagetoSelect.setAdapter(showWallpaperAdapters);

        txv_layout_unlock_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70f);
        txv_layout_unlock_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        txv_layout_unlock_am.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

        shimmer = new Shimmer();
        shimmer.start(shimmer_tv);
        shimmer.setDuration(2500).setStartDelay(1000);

        // All three clock views share one saved colour. They fall back to black when none is
        // stored.
        txv_layout_unlock_time.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));
        txv_layout_unlock_am.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));
        txv_layout_unlock_day.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));

        new InitDataTask().execute();
        setBg();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updates the preview, adapter, saved preferences and pathWallpaper together, so a later
        // set or share acts on the row tapped last.
        Glide.with(this).load("file:///android_asset/" + listImage.get(position)).into(imgShow);
        showWallpaperAdapters.dataChange(position);
        method.SaveInt(position, "position_wallpaper", sharedPreferences);
        method.SaveString(listImage.get(position), "id_wallpaper", sharedPreferences);
        // The id passed here is read back from preferences under id_wallpaper rather than taken
        // from listImage directly.
        method.onRunning(getApplication(), sharedPreferences.getString("id_wallpaper", ""));
        pathWallpaper = listImage.get(position);
    }


    private void setWallpaperDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Set wallpaper").setMessage("Are you sure set this image to wallpaper?");
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pathWallpaper is read when Yes is tapped, not when the dialog opens, so
                        // it is the latest selection.
                        setWallpaper(pathWallpaper);
                        dialog.cancel();
                    }
                }
        ).create().show();
    }

    private void setWallpaper(String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            // First treats the path as an asset name. Any exception, including one from a disk
            // path that is not an asset, moves to the fallback below.
            wallpaperManager.setBitmap(method.getBitmapFromAsset(this, path));
            // Only a successful first attempt shows the saved toast. A successful fallback shows
            // nothing, and a failed one shows the error toast.
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to treating the path as a file on disk
            Bitmap bitmap = BitmapFactory.decodeFile(pathWallpaper);
            try {
                wallpaperManager.setBitmap(bitmap);
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(this, "Error, Please try later!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Only the two menu items registered in findView
        // reach a case.
        switch (view.getId()) {
            case R.id.menu_item_set_wallpaper:
                setWallpaperDialog();
                break;
            case R.id.menu_item_share:
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // This returns null for a disk path taken from path_wallpaper,
                                // because AssetManager cannot open it. That case ends in the error
                                // toast.
                                Bitmap bitmap = getBitmapFromAsset(pathWallpaper);
                                if (bitmap != null) {
                                    shareMore(bitmap);
                                } else {
                                    Toast.makeText(SetWallpagerActivity.this, "Error, Please try later!", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Toast.makeText(SetWallpagerActivity.this, R.string.permission_photo_access, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continuing the request lets the system dialog appear again
                                // instead of stopping the request at the rationale step.
                                token.continuePermissionRequest();
                            }
                        }).check();
                break;
            default:
                break;
        }
    }

    public void shareMore(Bitmap bitmap) {
        Intent iShare = new Intent(Intent.ACTION_SEND);
        iShare.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encodes the whole image in memory at JPEG quality 100 before anything is written to
        // disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Every share uses this one file name in the external storage root. createNewFile returns
        // false when the file already exists, and FileOutputStream then truncates it, so each
        // share replaces the previous image.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "blackpink_share.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            // The authority string must match the FileProvider declared for this app, otherwise
            // getUriForFile throws IllegalArgumentException.
            iShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.provider",f));
            startActivity(Intent.createChooser(iShare, "Share this photo"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error, Please try later!", Toast.LENGTH_LONG).show();
        }
    }

    private void setBg() {
        // Order of preference: a saved asset name, then a saved path_wallpaper value, then the
        // bundled default drawable. "0" is the sentinel for "not saved" in both keys.
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String path = sharedPreferences.getString("id_wallpaper", "0");
            Glide.with(this).load("file:///android_asset/" + path).into(imgShow);
            pathWallpaper = path;
        } else {
            String checkBg = sharedPreferences.getString("path_wallpaper", "0");
            if (checkBg.equalsIgnoreCase("0")) {
                imgShow.setImageResource(R.drawable.image);
                // The default image is paired with the second-to-last asset. With 10 names this is
                // index 8. The list needs at least two entries, otherwise get throws
                // IndexOutOfBoundsException.
                pathWallpaper = listImage.get(listImage.size() - 2);
            } else {
                // Here the saved value goes to Glide unchanged, without the asset prefix.
                Glide.with(this).load(checkBg).into(imgShow);
                pathWallpaper = checkBg;
            }
        }

    }

    /**
     * The stream closes automatically. The result is null when the asset cannot be opened, and
     * also when BitmapFactory cannot decode it.
     */
    public Bitmap getBitmapFromAsset(String path) {
        AssetManager assetManager = getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(path)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Works out the clock text away from the UI thread and then applies it. Nothing from this task
     * touches views except onPostExecute.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute already runs on the main thread, and so does the posted Runnable, so
            // the setText calls stay on the UI thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isVi = Locale.getDefault().getLanguage().equals("vi");

                    txv_layout_unlock_time.setText(timeText);
                    txv_layout_unlock_am.setText(amPmText);

                    // Vietnamese puts the day before the month
                    if (!isVi) {
                        // For a Monday, 5 January this gives "Mon, Jan 5"; the branch below gives
                        // "Mon, 5 Jan".
                        txv_layout_unlock_day.setText(weekdayText + ", " + monthText + " " + dayOfMonth);
                    } else {
                        txv_layout_unlock_day.setText(weekdayText + ", " + dayOfMonth + " " + monthText);
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Calendar now = Calendar.getInstance();
            // The day has no leading zero: the 5th becomes "5", not "05".
            dayOfMonth = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

            Date date = new Date();


            // "12h" (the default) gives "h:mm", 14:05 shows as "2:05"; "24h" gives "H:mm", 14:05
            // shows as "14:05".
            boolean is12h = sharedPreferences.getString("format_date", "12h").equalsIgnoreCase("12h");
            SimpleDateFormat sdfHour = new SimpleDateFormat(is12h ? "h:mm" : "H:mm", Locale.US);
            timeText = sdfHour.format(date);

            // Locale.US makes this always "AM" or "PM", whatever the device language. A 24-hour
            // time has no marker.
            SimpleDateFormat sdfAm = new SimpleDateFormat("a", Locale.US);
            amPmText = is12h ? sdfAm.format(date) : "";

            // Gives "Jan" to "Dec". The month comes from the calendar and the weekday from a new
            // Date, so a call exactly at midnight could mix two days.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", Locale.US);
            monthText = dateFormat.format(now.getTime());

            SimpleDateFormat sdfDay = new SimpleDateFormat("EEE", Locale.US);

            // "EEE" with Locale.US gives "Mon" to "Sun", whatever the device language.
            weekdayText = sdfDay.format(new Date());

            return null;
        }
    }
}
