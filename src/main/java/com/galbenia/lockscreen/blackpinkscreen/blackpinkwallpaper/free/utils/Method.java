/*
 * Groups helper routines that wrap Android services: toasts, single-value SharedPreferences
 * writes, vibration, share and store intents, SIM operator lookup, content-URI path lookup, asset
 * listing and bitmap decoding, display and battery checks, and a fixed list of emoji drawable
 * pairs. The context passed to the constructor is read only by showToast, and every other method
 * takes the context it needs as an argument. requestRate links the parts by recording RATE_APP
 * through SaveBoolean after the user accepts. Several methods catch I/O or missing-activity errors
 * and print them, so their callers get a default value such as null, false or an empty list
 * instead of an exception.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Method {

    /**
     * Only showToast reads this context, so a Method built from a short-lived context still works
     * for the other calls.
     */
    private Context mContext;

    public Method(Context ctx) {
        this.mContext = ctx;
    }



    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses apply, which updates the in-memory preferences at once and writes to disk in the
     * background, so a read through the same SharedPreferences right after sees the new value.
     * SaveString and SaveInt follow the same pattern.
     */
    public void SaveBoolean(boolean value, String key, SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void SaveString(String value, String key, SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void SaveInt(int value, String key, SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Vibrates for 500 ms, while runVibrateShort and runVibrateDot use 200 ms and 50 ms. This
     * duration overload of vibrate needs the VIBRATE permission in the manifest.
     */
    public void runVibrate(Context context) {
        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(500);
    }

    public void runVibrateShort(Context context) {
        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(200);
    }

    public void runVibrateDot(Context context) {
        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(50);
    }

    /**
     * Sends plain text ending in a store link built from this app's package name. No chooser wraps
     * the intent, and an ActivityNotFoundException from startActivity reaches the caller.
     */
    public void shareAppWithIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this application, and you will love it \n http://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

    /**
     * Returns the operator name that TelephonyManager reports for the SIM, with no handling of its
     * own for an absent SIM.
     */
    public String getGSMMobile(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    /**
     * Turns a content URI into the file path held in the MediaStore DATA column. When the query
     * gives no cursor, no row or no such column, it returns the URI's own path instead.
     */
    public String getImagePathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // moveToFirst is false for an empty result, and getColumnIndex gives -1 when the
            // provider has no DATA column, so both are checked before getString.
            boolean hasRow = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(projection[0]);
            // For example, a URI whose query finds no row falls back to uri.getPath(), the path
            // part of the URI itself.
            String s = hasRow && idx >= 0 ? cursor.getString(idx) : uri.getPath();
            // The cursor is closed on both the row and the no-row branch before the value is
            // returned.
            cursor.close();
            return s;
        }
    }

    /**
     * Lists the entries under the asset folder name and prefixes each with name and a slash, so
     * each entry can be passed straight to getBitmapFromAsset. For name "wallpapers" and a file
     * a.jpg the list holds "wallpapers/a.jpg".
     */
    public List<String> getAllNameImageByType(Context context, String name) {
        List<String> list = new ArrayList<>();
        AssetManager mAssetManager = context.getAssets();
        // Starts as an empty array, so when list throws the loop below runs zero times and an
        // empty list is returned.
        String[] files = new String[0];
        try {
            files = mAssetManager.list(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = name + "/" + files[i];
        }
        list.addAll(Arrays.asList(files));
        return list;
    }

    /**
     * Shows a two-button dialog. Ok opens the store page through the market scheme, falls back to
     * the web store page when nothing handles market links, and stores RATE_APP as true. Both
     * buttons dismiss the dialog and finish the given activity. Closing the dialog with back runs
     * neither listener, so the activity stays open and RATE_APP is unchanged.
     */
    public void requestRate(final Activity activity, final SharedPreferences pref) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate for app!");
        builder.setMessage("Do you feel useful application?\nLet take 5 stars rating for the developer!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // If no app handles the web link either, this second startActivity throws out
                    // of onClick.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Saved only on the Ok path, so Later leaves RATE_APP as it was and a caller can
                // ask again.
                SaveBoolean(true, Constand.RATE_APP, pref);
                dialog.dismiss();
                activity.finish();
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        }).create().show();
    }


    /**
     * Opens url in any app that handles ACTION_VIEW. When none does, the exception is printed and
     * nothing else happens.
     */
    public void readPolicy(String url, Activity activity) {
        try {
            Uri webaddress = Uri.parse(url);
            Intent gotoWebPage = new Intent(Intent.ACTION_VIEW, webaddress);
            activity.startActivity(gotoWebPage);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares the full physical display size with the area reported to apps, and counts any gap
     * as space taken by on-screen navigation keys. For example, real 1080x2340 against display
     * 1080x2214 gives a height gap of 126, so the result is true. The context argument is not
     * read.
     */
    public boolean hasSoftKeys(Context context, WindowManager m) {
        Display d = m.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public void animShake(Context context, View view) {
    }

    /**
     * Converts dp to pixels with the screen density. At density 3.0, 7 dp gives 21.0 px.
     */
    public float dipToPx(Context context, float dpi) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources().getDisplayMetrics());
    }

    /**
     * Shows a completion toast and, when ShowPhotoLockService has a live instance, asks it to set
     * up its lock-screen background again. With no instance only the toast appears, and the code
     * argument is not read.
     */
    public void onRunning(Context context, String code) {
        Toast.makeText(context, "Completed!", Toast.LENGTH_SHORT).show();
        if (ShowPhotoLockService.getInstance() != null)
            ShowPhotoLockService.getInstance().setupBackGroundLockScreen();
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without subscribing to later ones. Any exception, including one from a null intent,
     * leaves the result false.
     */
    public boolean isPhonePluggedIn(Context context) {
        boolean charging = false;
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING;

            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean chargePlugUSB = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean chargePlugAC = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // True when the status says charging or the plug is AC or USB. A wireless plug value
            // alone gives true only if the status also reports charging.
            charging = chargePlugAC || chargePlugUSB || charging;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charging;
    }

    /**
     * Builds 14 pairs, pt1 through pt14, each taking the _src drawable first and the _onsrc
     * drawable second, so list index i holds drawable number i + 1. Every call loads the drawables
     * anew.
     */
    public List<EmojiModel> listEmoji(Context context) {
        List<EmojiModel> listEmojiModels = new ArrayList<>();
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt1_src), ContextCompat.getDrawable(context, R.drawable.pt1_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt2_src), ContextCompat.getDrawable(context, R.drawable.pt2_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt3_src), ContextCompat.getDrawable(context, R.drawable.pt3_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt4_src), ContextCompat.getDrawable(context, R.drawable.pt4_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt5_src), ContextCompat.getDrawable(context, R.drawable.pt5_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt6_src), ContextCompat.getDrawable(context, R.drawable.pt6_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt7_src), ContextCompat.getDrawable(context, R.drawable.pt7_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt8_src), ContextCompat.getDrawable(context, R.drawable.pt8_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt9_src), ContextCompat.getDrawable(context, R.drawable.pt9_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt10_src), ContextCompat.getDrawable(context, R.drawable.pt10_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt11_src), ContextCompat.getDrawable(context, R.drawable.pt11_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt12_src), ContextCompat.getDrawable(context, R.drawable.pt12_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt13_src), ContextCompat.getDrawable(context, R.drawable.pt13_onsrc)));
        listEmojiModels.add(new EmojiModel(ContextCompat.getDrawable(context, R.drawable.pt14_src), ContextCompat.getDrawable(context, R.drawable.pt14_onsrc)));
        return listEmojiModels;
    }

    /**
     * Opens the asset at path, such as an entry from getAllNameImageByType, and try-with-resources
     * closes the stream. Returns null when the asset cannot be opened or decodeStream cannot
     * decode it.
     */
    public Bitmap getBitmapFromAsset(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(path)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
