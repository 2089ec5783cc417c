/*
 * Settings screen for a lock screen, backed by the "pre_BlackPinkLockscreen" preferences. Every
 * tappable row goes through one click handler. A row either flips a boolean key, opens a dialog
 * that writes a key, or starts another activity or service that works on the same settings.
 * onResume redraws the four switch images and the lock-delay label from the preferences, so
 * changes made on screens opened from here appear when the user returns. Overlay permission is
 * requested at creation, and storage-read permission only when the wallpaper row is tapped. Many
 * navigations also show the interstitial ad prepared in findView.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangeEmojiActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangesPassActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.CheckPasscodeActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetKeypadForS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetWallpagerActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIBoldTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.LockScreenService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These image views only act as switches. On or off is kept in the preferences, and each view
     * just shows switch_on or switch_off to match.
     */
    private ImageView swEnablePass, swEnableVibration, swEnableLock, swEnableSound;
    private Method method;
    private InterstitialAd mInterstitialAd;
    private AdsUtils adsUtils;
    /**
     * Created once and reused to play the sample sound each time sound is switched on. It is
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The single store for every setting this screen reads or writes, such as enable_lock,
     * enable_pass, time_lock and format_date.
     */
    private SharedPreferences sharedPreferences;
    private SFUIRegularTextView tv_timeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findView must run first, because onClick and onResume (which runs after onCreate) use
        // the fields it assigns.
        findView();
        checkPemission();
    }

    private void findView() {
        method = new Method(this);
        // MediaPlayer.create returns null when the player cannot be created, which is why every
        // later use checks for null.
        mediaPlayer = MediaPlayer.create(this, R.raw.screen_sound);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        findViewById(R.id.rltWallpaper).setOnClickListener(this);
        findViewById(R.id.rltColorDateTime).setOnClickListener(this);
        findViewById(R.id.rltDateFormat).setOnClickListener(this);
        findViewById(R.id.rltLockSound).setOnClickListener(this);
        findViewById(R.id.rltVibration).setOnClickListener(this);
        findViewById(R.id.lnlSetTextSlide).setOnClickListener(this);
        findViewById(R.id.rltTimeLock).setOnClickListener(this);
        findViewById(R.id.rltShareWithFriend).setOnClickListener(this);
        findViewById(R.id.rltRate).setOnClickListener(this);
        findViewById(R.id.rltPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.lnlPreview).setOnClickListener(this);
        findViewById(R.id.rltSetPin).setOnClickListener(this);
        findViewById(R.id.lnlSetLockscreen).setOnClickListener(this);
        findViewById(R.id.rltChangePass).setOnClickListener(this);
        findViewById(R.id.rltChangeEmoji).setOnClickListener(this);

        swEnablePass = findViewById(R.id.swEnablePass);
        swEnableVibration = findViewById(R.id.swEnableVibration);
        swEnableLock = findViewById(R.id.swEnableLock);
        swEnableSound = findViewById(R.id.swEnableSound);
        tv_timeLock = findViewById(R.id.tv_timeLock);

        // One interstitial is built here and reused by every showInterstitiaAds call in this
        // class.
        mInterstitialAd = new InterstitialAd(this);
        adsUtils = new AdsUtils(this);
        adsUtils.buildInterstitialAds(mInterstitialAd);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. A click from any id that is not listed falls out of the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.rltTimeLock:
                setTimeLock();
                break;
            case R.id.rltWallpaper:
                // The wallpaper dialog opens only once READ_EXTERNAL_STORAGE is granted. A denial
                // shows a long toast instead. When Android asks for a rationale, the request
                // simply continues without one.
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                setWallpapers();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Toast.makeText(MainActivity.this, R.string.photo_access, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
                break;

            case R.id.lnlSetTextSlide:
                setTextSlide();
                break;
            case R.id.rltShareWithFriend:
                method.shareAppWithIntent(this);
                break;
            case R.id.rltRate:
                method.requestRate(this, sharedPreferences);
                break;
            case R.id.rltPrivacyPolicy:
                method.readPolicy("https://privacy-policy.example/", this);
                break;
            case R.id.lnlSetLockscreen:
                // Three cases depend on the two flags. If lock is off, the service starts and
                // enable_lock and enable_keypad are set true. If lock is on with no passcode, the
                // service stops and only enable_lock is cleared, so enable_keypad stays true. If a
                // passcode is set, the user is sent to CheckPasscodeActivity with isDisableLock,
                // and this branch changes no preference itself.
                boolean enableLock = sharedPreferences.getBoolean("enable_lock", false);
                boolean enablePass = sharedPreferences.getBoolean("enable_pass", false);
                if (!enableLock) {
                    startService(new Intent(MainActivity.this, LockScreenService.class));
                    swEnableLock.setImageResource(R.drawable.switch_on);
                    method.SaveBoolean(true, "enable_lock", sharedPreferences);
                    method.SaveBoolean(true, "enable_keypad", sharedPreferences);
                } else if (!enablePass && enableLock) {
                    stopService(new Intent(MainActivity.this, LockScreenService.class));
                    swEnableLock.setImageResource(R.drawable.switch_off);
                    method.SaveBoolean(false, "enable_lock", sharedPreferences);
                } else if (enablePass) {
                    Intent intent = new Intent(MainActivity.this, CheckPasscodeActivity.class);
                    intent.putExtra("isDisableLock", true);
                    startActivity(intent);
                    adsUtils.showInterstitiaAds(mInterstitialAd);
                }
                // Opens the manufacturer's auto-start settings screen when the device has one
                try {
                    Intent intent = new Intent();
                    String manufacturer = Build.MANUFACTURER;
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                    } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    }
                    // The intent is started only when at least one activity resolves for it. Any
                    // exception is only logged, so a failure here never undoes the lock toggle
                    // above.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rltSetPin:
                // enable_keypad is set only by the lock-enabling branch above. If a passcode
                // exists, it must be checked (isDisablePass) before anything else. Otherwise
                // SetKeypadForS8 is opened to create one.
                boolean enableKeypad = sharedPreferences.getBoolean("enable_keypad", false);
                if (enableKeypad) {
                    boolean ena_pass = sharedPreferences.getBoolean("enable_pass", false);
                    if (ena_pass) {
                        Intent intent = new Intent(MainActivity.this, CheckPasscodeActivity.class);
                        intent.putExtra("isDisablePass", true);
                        startActivity(intent);
                        adsUtils.showInterstitiaAds(mInterstitialAd);
                        break;
                    } else {
                        Intent intentsetKey = new Intent(MainActivity.this, SetKeypadForS8.class);
                        startActivity(intentsetKey);
                        adsUtils.showInterstitiaAds(mInterstitialAd);
                        break;
                    }

                } else {
                    Toast.makeText(this, "Enable Lock screen!", Toast.LENGTH_SHORT).show();
                    break;
                }
            case R.id.rltChangePass:
                // Changing the passcode is offered only while enable_pass is true. Otherwise the
                // user only gets a short toast.
                if (sharedPreferences.getBoolean("enable_pass", false)) {
                    Intent intentChangePass = new Intent(MainActivity.this, ChangesPassActivity.class);
                    startActivity(intentChangePass);
                    adsUtils.showInterstitiaAds(mInterstitialAd);
                } else {
                    Toast.makeText(this, "Enable pass!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rltDateFormat:
                setDateTimeFormat();
                break;
            case R.id.lnlPreview:
                preview();
                break;
            case R.id.rltVibration:
                enableVibration();
                break;
            case R.id.rltLockSound:
                enableSound();
                break;

            case R.id.rltChangeEmoji:
                Intent intent = new Intent(MainActivity.this, ChangeEmojiActivity.class);
                startActivity(intent);
                adsUtils.showInterstitiaAds(mInterstitialAd);
                break;

            case R.id.rltColorDateTime:
                showDialogToSelectColor();
                break;
        }
    }

    /**
     * On API 23 and later, the overlay settings page for this package opens when drawing over
     * other apps is not yet allowed. Below API 23 nothing is asked. onActivityResult acts only on
     * request code 1, so the result for 101 gets no handling there.
     */
    public void checkPemission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 101);
            }
        }
    }

    @Override
    protected void onResume() {
        // The switch images are redrawn from the stored flags on every resume, so changes made in
        // activities opened from here appear on return.
        if (sharedPreferences.getBoolean("enable_sound", false)) {
            swEnableSound.setImageResource(R.drawable.switch_on);
        } else {
            swEnableSound.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("enable_vibration", false)) {
            swEnableVibration.setImageResource(R.drawable.switch_on);
        } else {
            swEnableVibration.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("enable_lock", false)) {
            swEnableLock.setImageResource(R.drawable.switch_on);
        } else {
            swEnableLock.setImageResource(R.drawable.switch_off);
        }
        if (sharedPreferences.getBoolean("enable_pass", false)) {
            swEnablePass.setImageResource(R.drawable.switch_on);
        } else {
            swEnablePass.setImageResource(R.drawable.switch_off);
        }
        // A missing time_lock reads as 0 and shows "0 s".
        tv_timeLock.setText(String.valueOf(sharedPreferences.getInt("time_lock", 0)).concat(" s"));
        super.onResume();
    }

    /**
     * Flips enable_sound and its image. The sample sound plays only when switching on, and only if
     * the player was created.
     */
    private void enableSound() {
        if (sharedPreferences.getBoolean("enable_sound", false)) {
            method.SaveBoolean(false, "enable_sound", sharedPreferences);
            swEnableSound.setImageResource(R.drawable.switch_off);
        } else {
            method.SaveBoolean(true, "enable_sound", sharedPreferences);
            swEnableSound.setImageResource(R.drawable.switch_on);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Flips enable_vibration and its image. A sample vibration runs only when switching on.
     */
    private void enableVibration() {
        if (sharedPreferences.getBoolean("enable_vibration", false)) {
            method.SaveBoolean(false, "enable_vibration", sharedPreferences);
            swEnableVibration.setImageResource(R.drawable.switch_off);
        } else {
            method.SaveBoolean(true, "enable_vibration", sharedPreferences);
            swEnableVibration.setImageResource(R.drawable.switch_on);
            method.runVibrate(this);
        }
    }

    private void preview() {
        // The preview flag is written before the service is shown or started, so it is already
        // stored when the lock view appears.
        method.SaveBoolean(true, "preview", sharedPreferences);
        // An already running service is reused by making its lock view visible. Otherwise the
        // service is started.
        if (ShowPhotoLockService.getInstance() != null) {
            ShowPhotoLockService.getInstance().visibleLock(true);
        } else {
            startService(new Intent(MainActivity.this, ShowPhotoLockService.class));
        }
    }

    private void showDialogToSelectColor() {
        // The picker always opens on red, not on the saved color.
        ColorPickerDialogBuilder
                .with(MainActivity.this)
                .setTitle("Choose color")
                .initialColor(Color.RED)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setColorEditTextColor(Color.BLACK)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("OK", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Only OK saves a color, as an int under color_date_time. Cancel and plain
                        // wheel selection store nothing.
                        method.SaveInt(selectedColor, "color_date_time", sharedPreferences);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the gallery pick started in setWallpapers. The content URI is turned
        // into a file path, which is stored together with id_wallpaper "0" and then passed to
        // onRunning.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            final Uri contentURI = data.getData();
            String path = method.getImagePathFromUri(this, contentURI);
            method.SaveString(path, "path_wallpaper", sharedPreferences);
            method.SaveString("0", "id_wallpaper", sharedPreferences);
            method.onRunning(MainActivity.this, path);
        }

    }

    /**
     * The dialog offers two sources, a gallery image or SetWallpagerActivity. Each choice starts
     * its activity, dismisses the dialog and then shows the interstitial.
     */
    private void setWallpapers() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_changes_wallpaper);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        SFUIBoldTextView tv_new_wallpager = dialog.findViewById(R.id.tv_new_wallpager);
        SFUIBoldTextView tv_wallpager_from_gallery = dialog.findViewById(R.id.tv_wallpager_from_gallery);

        tv_wallpager_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickImageFromGallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImageFromGallery, 1);
                dialog.dismiss();
                adsUtils.showInterstitiaAds(mInterstitialAd);
            }
        });


        tv_new_wallpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SetWallpagerActivity.class);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
                adsUtils.showInterstitiaAds(mInterstitialAd);
            }
        });
    }

    private void setDateTimeFormat() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_datetime_format);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        RadioButton rdo12h = dialog.findViewById(R.id.rdo12H);
        RadioButton rdo24h = dialog.findViewById(R.id.rdo24h);

        // A missing key defaults to "12h". Any stored value other than "12h", compared without
        // regard to case, checks the 24h button.
        String format = sharedPreferences.getString("format_date", "12h");
        if (format.equalsIgnoreCase("12h")) {
            rdo12h.setChecked(true);
        } else {
            rdo24h.setChecked(true);
        }

        // The listeners are attached only after the initial setChecked, so preselecting a button
        // neither saves nor dismisses. Tapping the button that is already checked fires no change,
        // and the dialog stays open.
        rdo12h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching buttons fires both listeners: the one losing its check only dismisses,
                // and the one gaining it saves its format.
                if (isChecked) {
                    method.SaveString("12h", "format_date", sharedPreferences);
                }
                dialog.dismiss();
            }
        });

        rdo24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    method.SaveString("24h", "format_date", sharedPreferences);
                }
                dialog.dismiss();
            }
        });
    }

    private void setTimeLock() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_time_lock);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final EditText edtTimeLock = dialog.findViewById(R.id.edtTimeLock);
        // The hint shows the current delay, 0 if none is stored.
        edtTimeLock.setHint(String.valueOf(sharedPreferences.getInt("time_lock", 0)));

        SFUIBoldTextView ok = dialog.findViewById(R.id.tv_OkTimelock);
        SFUIBoldTextView cancel = dialog.findViewById(R.id.tv_CancelTimelock);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input changes nothing stored and only refreshes the label from the saved
                // value.
                if (edtTimeLock.getText().toString().trim().equalsIgnoreCase("")) {
                    tv_timeLock.setText(String.valueOf(sharedPreferences.getInt("time_lock", 0)).concat(" s"));
                } else {
                    // Input is trimmed before parsing. For example, " 15 " stores 15 and shows "15
                    // s". A number too large for an int keeps the stored value.
                    try {
                        method.SaveInt(Integer.parseInt(edtTimeLock.getText().toString().trim()), "time_lock", sharedPreferences);
                        tv_timeLock.setText(edtTimeLock.getText().toString().trim().concat(" s"));
                    } catch (NumberFormatException e) {
                        // Input that is not a number, such as "abc", is only logged: nothing is
                        // stored, the label keeps its old text, and the dialog still closes below.
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setTextSlide() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_slide);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final EditText edtTextSlide = dialog.findViewById(R.id.edtTextSlide);
        // The hint shows the saved text, or ">Slide to unlock" when none is saved.
        edtTextSlide.setHint(sharedPreferences.getString("text_slide", ">Slide to unlock"));

        SFUIBoldTextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        SFUIBoldTextView tv_Cancel = dialog.findViewById(R.id.tv_Cancel);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is saved as it is. Unlike the time dialog, blank input is saved
                // too rather than ignored.
                method.SaveString(edtTextSlide.getText().toString().trim(), "text_slide", sharedPreferences);
                dialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy. It may be null if its creation failed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only once rate_app is true. Until then each back press opens the
        // rate prompt instead, which receives the preferences.
        if (sharedPreferences.getBoolean("rate_app", false)) {
            super.onBackPressed();
            finish();
        } else {
            method.requestRate(this, sharedPreferences);
        }
    }
}
