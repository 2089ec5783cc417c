/*
 * Holds string constants shared across the app, mainly names of saved settings plus a few fixed
 * values such as time formats, passcode types, style names and the asset URI prefix.
 * Method.requestRate shows the key use: it stores RATE_APP as a SharedPreferences key through
 * SaveBoolean.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

public class Constand {

    // List Assets path wallpapers
    public static final String NAME_ASSET = "wallpapers",
            ENABLE_LOCK = "enable_lock",
            TEXT_SLIDE="text_slide",
            ENABLE_PASS = "enable_pass",
            REQUEST_PERMISSION = "request_permisson",
            PASS_CODE = "pass_code";
    /**
     * ASSET is the URI prefix for files packed in the app's assets folder. Joined with an asset
     * path such as "wallpapers/a.jpg" it gives a URI that loads that asset.
     */
    public static final String NOMAL_STYLE = "nomal", IMAGE_STYLE = "image", PREVIEW = "preview", ASSET = "file:///android_asset/";
    /**
     * Changing any of these strings where it serves as a preference key means values already saved
     * under the old name are no longer found. SLIDE_TO_UNLOCK, FORMAT_24H, FORMAT_12H and the
     * DIGIT_, NUMERIC and ALPHANUMERIC entries read as literal values rather than key names.
     */
    public static final String ENABLE_PHOTO = "enable_photo",
            TIME_LOCK = "time_lock",
            STYLE_PIN = "style_pin",
            PRE_LOCKSCREEN = "pre_BlackPinkLockscreen",
            RATE_APP = "rate_app",
            PATH_WALLPAPER = "path_wallpaper",
            SERVICE_RUNNING = "service_running",
            VIEWSERVICE_RUNNING = "viewservice_running",
            ID_WALLPAPER = "id_wallpaper",
            POSITION_WALLPAPER = "position_wallpaper",
            REQUEST_ADS_LOCK = "request_ads_lock",
            ENABLE_VIBRATION = "enable_vibration",
            ENABLE_SOUND = "enable_sound",
            COLOR_DATE_TIME = "color_date_time",
            NAME_MOBIPHONE = "name_mobiphone",
            LIST_PATH_IMAGE_SAVED = "list_path_image_saved",
            FORMAT_DATE = "format_date",
            NUMBER_EMOJI = "number_emoji",
            ENABLE_LOCK_LETTERS = "enable_lock_letters",
            SLIDE_TO_UNLOCK = "Slide to unlock",
            FORMAT_24H = "24h",
            FORMAT_12H = "12h",
            ENABLE_KEYPAD = "enable_keypad",
            DIGIT_6 = "digit_6", DIGIT_4 = "digit_4", NUMERIC = "numeric", ALPHANUMERIC = "alphanumeric",
            NAME_TYPE_PASSCODE = "name_type_passcode",
            TYPE_PASS_SAVE = "type_pass_save",
            PASS_SAVE = "pass_save", LIGHT_NOW = "light_now", NIGHT_MODE = "night_mode";



}
