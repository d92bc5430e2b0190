package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods, so
 * WallpaperManager cannot load under SDK 35 without it. Never used, only resolved.
 */
public final class WallpaperDescription {
}
