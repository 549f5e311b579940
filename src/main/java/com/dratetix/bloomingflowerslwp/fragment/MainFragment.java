/*
 * Shows a three-item menu grid and turns each tap into an intent: starting the Wallpaper activity,
 * opening the system live wallpaper screen for GIFWallpaperService, or viewing a rating link taken
 * from a string resource. The items are built in onActivityCreated, once the inflated view exists.
 * The click listener switches on the tapped grid position, so the order of the items must match
 * the WALLPAPER, APPLY and RATE constants.
 */
package com.dratetix.bloomingflowerslwp.fragment;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dratetix.bloomingflowerslwp.R;
import com.dratetix.bloomingflowerslwp.activity.Wallpaper;
import com.dratetix.bloomingflowerslwp.adapter.MainAdapter;
import com.dratetix.bloomingflowerslwp.service.GIFWallpaperService;

import java.util.ArrayList;
import java.util.List;

import view.ScrollGridView;

public class MainFragment extends Fragment {
  //===============================================================================
  // Const
  //===============================================================================

  public static final int WALLPAPER = 0;
  public static final int APPLY = 1;
  public static final int RATE = 2;

  //===============================================================================
  // Members
  //===============================================================================

  ScrollGridView gridView;
  /**
   * Filled in onActivityCreated. An item's index in this list is its grid position, which the
   * click listener reads as an action constant.
   */
  final List<MainAdapter.AdapterItem> listOfStuff = new ArrayList<MainAdapter.AdapterItem>();

  //===============================================================================
  // Fragment lifecycle
  //===============================================================================

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Inflated with no parent, so layout_* attributes on the layout root are not resolved against
    // container. The fragment framework attaches the returned view itself.
    return inflater.inflate(R.layout.gridview_behind, null);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // create list items
    listOfStuff.add(new MainAdapter.AdapterItem(getResources().getString(R.string.title_walls), getResources().getString(R.string.desc_walls), WALLPAPER));
    // The insertion order gives positions 0, 1 and 2. These must equal WALLPAPER, APPLY and RATE
    // because the click switch compares position, not the type stored in the item.
    listOfStuff.add(new MainAdapter.AdapterItem(getResources().getString(R.string.title_apply), getResources().getString(R.string.desc_apply), APPLY));
    listOfStuff.add(new MainAdapter.AdapterItem(getResources().getString(R.string.title_rate), getResources().getString(R.string.desc_rate), RATE));

    // The adapter gets the same list instance that was just filled.
    final MainAdapter adapter = new MainAdapter(getActivity(), listOfStuff);

    // grid view
    gridView = getView().findViewById(R.id.grid);
    gridView.setAdapter(adapter);
    gridView.setExpanded(true);

    // listeners
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position is compared directly with the constants. If the items are reordered in the
        // list, each tap runs a different action.
        switch (position) {
          case WALLPAPER: {
            Intent wall = new Intent(getActivity(), Wallpaper.class);
            startActivity(wall);
            break;
          }
          case APPLY: {
            // open the live wallpaper preview directly where supported, otherwise the chooser
            Intent mIntent = new Intent();

            // Above ICE_CREAM_SANDWICH_MR1 (API 15), meaning API 16 and up, the
            // CHANGE_LIVE_WALLPAPER action can open the preview for one named component. Older
            // versions get the generic live wallpaper chooser instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
              mIntent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
              String packageName = getActivity().getApplicationContext().getPackageName();
              // For a top-level class the canonical name equals its fully qualified name, which is
              // the class name form that ComponentName expects.
              String canonicalName = GIFWallpaperService.class.getCanonicalName();
              mIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, canonicalName));
            } else {
              mIntent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            }

            startActivityForResult(mIntent, 0);
            break;
          }

          case RATE: {
            // ACTION_VIEW on the parsed URI lets whichever app handles that URI open it.
            Intent rate = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.market_rate)));
            startActivity(rate);
            break;
          }

          // Positions outside 0 to 2 do nothing.
          default: break;
        }
      }
    });

  }





}
