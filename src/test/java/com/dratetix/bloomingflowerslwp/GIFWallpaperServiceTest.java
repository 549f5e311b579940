/*
 * Robolectric tests that run GIFWallpaperService's engine against a mocked SurfaceHolder whose
 * canvas draws into a bitmap, then read pixels to check what was drawn and how it was scaled. They
 * also check that drawing stops while hidden and that the change receiver lives until destroy. One
 * test goes from a pick on the Wallpaper screen through the preference and broadcast to the
 * running engine. Native graphics mode lets Canvas really paint the bitmap.
 */
package com.dratetix.bloomingflowerslwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.GridView;

import com.dratetix.bloomingflowerslwp.activity.Wallpaper;
import com.dratetix.bloomingflowerslwp.adapter.MainAdapter;
import com.dratetix.bloomingflowerslwp.service.GIFWallpaperService;
import com.dratetix.bloomingflowerslwp.util.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GIFWallpaperServiceTest {
  // the colours of the shipped GIFs
  private static final int BACKGROUND = 0xFF263238;
  private static final int RED = 0xFFE53935;
  private static final int BLUE = 0xFF1E88E5;

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * One mock per test, so verify counts every lockCanvas call since start.
   */
  private final SurfaceHolder holder = mock(SurfaceHolder.class);
  private final Intent change = new Intent(GIFWallpaperService.BROADCAST_ACTION);
  /**
   * Replaced by each start; the lockCanvas answer builds a new Canvas over whichever bitmap is
   * current.
   */
  private Bitmap surface;

  /** Plays the wallpaper system: an engine given a surface of that size and made visible. */
  private WallpaperService.Engine start(int width, int height) {
    surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    when(holder.lockCanvas()).thenAnswer(invocation -> new Canvas(surface));
    WallpaperService.Engine engine = Robolectric.setupService(GIFWallpaperService.class).onCreateEngine();
    engine.onCreate(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    engine.onVisibilityChanged(true);
    // Runs the work the engine posted to the main looper, which draws the first frame before the
    // pixels are read.
    shadowMainLooper().idle();
    return engine;
  }

  @Test
  public void drawsTheChosenGifScaledWhileVisible() {
    WallpaperService.Engine engine = start(600, 900);
    // The GIF is drawn scaled into the middle, and the far corner is still background.
    assertEquals(RED, surface.getPixel(300, 450));
    assertEquals(BACKGROUND, surface.getPixel(599, 899));
    shadowMainLooper().idleFor(Duration.ofMillis(20));
    // After 20 ms of looper time a second frame has been drawn, so the engine reschedules itself
    // within that span.
    verify(holder, times(2)).lockCanvas();

    engine.onVisibilityChanged(false);
    shadowMainLooper().idleFor(Duration.ofSeconds(1));
    // While hidden, a full second adds no lockCanvas call, so the redraw loop has stopped.
    verify(holder, times(2)).lockCanvas();

    assertTrue(shadowOf(app).hasReceiverForIntent(change));
    engine.onDestroy();
    assertFalse(shadowOf(app).hasReceiverForIntent(change));
  }

  @Test
  public void pickOnTheWallpaperScreenIsStoredAndDrawnByTheRunningEngine() {
    start(300, 300);
    Wallpaper screen = Robolectric.buildActivity(Wallpaper.class).setup().get();
    GridView grid = screen.findViewById(R.id.grid);
    // Two GIFs in the test assets, listed in name order.
    assertEquals(2, grid.getCount());
    assertEquals("wallpaper_1.gif", ((MainAdapter.AdapterItem) grid.getItemAtPosition(0)).title);
    grid.performItemClick(null, 1, 1);
    assertEquals("wallpaper_2.gif", app.getSharedPreferences("CLOUDLWP", 0).getString("CLOUDWALLPAPER", null));
    assertTrue(screen.isFinishing());
    // Delivers the broadcast to the engine's receiver and runs the redraw it triggers.
    shadowMainLooper().idle();
    assertEquals(BLUE, surface.getPixel(150, 150));
  }

  @Test
  public void verticalStretchIsCappedAtOnePointSixFiveTimesTheHorizontal() {
    start(600, 1200);
    // scales 2 and 4: the height is drawn at 3.3 times 300
    assertEquals(BACKGROUND, surface.getPixel(0, 985));
    // The cap is 2 × 1.65 = 3.3, which gives 990 rows, so row 985 is painted and row 995 keeps the
    // bitmap's transparent zero.
    assertEquals(0, surface.getPixel(0, 995));
  }

  @Test
  public void missingAssetGivesNoMovie() {
    app.getSharedPreferences("CLOUDLWP", 0).edit().putString("CLOUDWALLPAPER", "missing.gif").commit();
    // The name comes from the preference, and an asset that is not there yields null instead of an
    // exception.
    assertNull(Robolectric.setupService(GIFWallpaperService.class).createMovie());
  }

  @Test
  public void packageIsInstalledOnlyWhenThePackageManagerHoldsIt() {
    assertTrue(Utils.isPackageInstalled(app.getPackageName(), app));
    assertFalse(Utils.isPackageInstalled("com.example.absent", app));
  }
}
