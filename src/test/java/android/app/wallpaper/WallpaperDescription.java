package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this class of a newer Android in a
 * method signature; on SDK 35 the class is missing, so WallpaperManager.getInstance fails to load.
 */
public final class WallpaperDescription {
}
