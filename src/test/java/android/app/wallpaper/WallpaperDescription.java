package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures; on SDK 35 it is missing and WallpaperManager can't load. Its name is all it needs.
 */
public final class WallpaperDescription {
}
