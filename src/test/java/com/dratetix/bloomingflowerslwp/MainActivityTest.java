/*
 * Robolectric tests of the launcher screen. Before each test, setup runs MainActivity through its
 * lifecycle so MainFragment's grid exists. A test then clicks a tile and reads the intent that the
 * click started from the shadow activity. They pin the three tiles' titles and descriptions, the
 * Wallpapers tile opening Wallpaper, the Apply tile's live-wallpaper intent and its fallback on
 * older SDK levels, and the Rate tile's store link.
 */
package com.dratetix.bloomingflowerslwp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.GridView;
import android.widget.TextView;

import com.dratetix.bloomingflowerslwp.activity.MainActivity;
import com.dratetix.bloomingflowerslwp.activity.Wallpaper;
import com.dratetix.bloomingflowerslwp.service.GIFWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;
  private GridView grid;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    grid = activity.findViewById(R.id.grid);
  }

  private Intent click(int position) {
    // The position doubles as the id. getNextStartedActivity gives null if the click started
    // nothing, so the caller's next call on it fails the test.
    grid.performItemClick(null, position, position);
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void startShowsTheThreeTilesInOrder() {
    String[] tiles = {"Wallpapers", "Apply", "Rate"};
    int[] descriptions = {R.string.desc_walls, R.string.desc_apply, R.string.desc_rate};
    assertEquals(3, grid.getChildCount());
    for (int i = 0; i < 3; i++) {
      TextView title = grid.getChildAt(i).findViewById(R.id.title);
      TextView description = grid.getChildAt(i).findViewById(R.id.description);
      assertEquals(tiles[i], title.getText().toString());
      assertEquals(activity.getString(descriptions[i]), description.getText().toString());
    }
  }

  @Test
  public void wallpapersTileOpensTheWallpaperScreen() {
    assertEquals(Wallpaper.class.getName(), click(0).getComponent().getClassName());
  }

  @Test
  public void applyTileOpensThePreviewOfThisWallpaper() throws Exception {
    Intent apply = click(1);
    assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", apply.getAction());
    // The extra names the component that the system's preview should show.
    ComponentName service = apply.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
    assertEquals(GIFWallpaperService.class.getName(), service.getClassName());
    // The system binds a wallpaper service only when it is declared with BIND_WALLPAPER, so the
    // manifest entry must keep it.
    assertEquals(Manifest.permission.BIND_WALLPAPER, activity.getPackageManager().getServiceInfo(service, 0).permission);

    // Pretends API 15, below the level that added CHANGE_LIVE_WALLPAPER, so the tile must fall
    // back to the general chooser.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", click(1).getAction());
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
  }

  @Test
  public void rateTileViewsTheStorePage() {
    Intent rate = click(2);
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // The store link is built from the package name, so a change of applicationId changes this
    // URI.
    assertEquals(Uri.parse("market://details?id=com.dratetix.bloomingflowerslwp"), rate.getData());
  }
}
