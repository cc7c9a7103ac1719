// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which SDK 35 lacks: this empty
// class lets WallpaperManager load in tests on SDK 35.
package android.app.wallpaper;

/**
 * Must keep this package and name to be found when WallpaperManager loads.
 */
public final class WallpaperDescription {
}
