/*
 * Lists the root of the app's assets and makes one AdapterItem per .gif name, with an empty
 * description and its list index as id. It shows them through MainAdapter on an expanded
 * ScrollGridView. The click listener reads the same list, then writes to private preferences,
 * broadcasts and finishes, in that order.
 */
package com.dratetix.bloomingflowerslwp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dratetix.bloomingflowerslwp.R;
import com.dratetix.bloomingflowerslwp.adapter.MainAdapter;
import com.dratetix.bloomingflowerslwp.service.GIFWallpaperService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import view.ScrollGridView;

/**
 * Shows one tile per wallpaper GIF in assets. Tapping a tile stores its asset name for
 * GIFWallpaperService, tells the running engines to reload it and closes the screen.
 */
public class Wallpaper extends Activity {
  /**
   * Shared with the adapter and read again by the click listener, so a grid position indexes
   * straight into it.
   */
  final List<MainAdapter.AdapterItem> listOfStuff = new ArrayList<MainAdapter.AdapterItem>();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gridview_behind);

    try {
      for (String asset : getAssets().list("")) {
        if (asset.endsWith(".gif")) {
          // The id is the size before adding, so the first GIF gets 0 and the second 1, and
          // getItemId matches the grid position.
          listOfStuff.add(new MainAdapter.AdapterItem(asset, "", listOfStuff.size()));
        }
      }
    } catch (IOException e) {
      // The list keeps whatever was added before the failure, so the grid may show some tiles or
      // none.
      Log.d("GIF", "Could not list assets");
    }

    ScrollGridView gridView = findViewById(R.id.grid);
    gridView.setAdapter(new MainAdapter(this, listOfStuff));
    // Makes the grid measure tall enough for every row; see ScrollGridView.
    gridView.setExpanded(true);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // commit stores the name before the broadcast goes out, so an engine that reloads on the
        // broadcast reads the new choice.
        getSharedPreferences("CLOUDLWP", MODE_PRIVATE).edit()
            .putString("CLOUDWALLPAPER", listOfStuff.get(position).title).commit();
        sendBroadcast(new Intent(GIFWallpaperService.BROADCAST_ACTION));
        finish();
      }
    });
  }
}
