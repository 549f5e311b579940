/*
 * Backs a grid with a caller's list of AdapterItem: count and item come straight from the list,
 * and the id comes from the item's own field. getView reuses the recycled tile or inflates
 * item_main, then fills in the title and description. The list is held by reference, so the caller
 * and the adapter see the same items.
 */
package com.dratetix.bloomingflowerslwp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetix.bloomingflowerslwp.R;

import java.util.List;

/**
 * One tile per item, showing its title above its description.
 */
public class MainAdapter extends BaseAdapter {
  private final Context context;
  private final List<AdapterItem> items;

  public MainAdapter(Context context, List<AdapterItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the stored field, not the position; the two agree only where the caller builds
    // them that way, as Wallpaper does.
    return items.get(position).id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      // Passing false leaves adding the view to the AdapterView, while the parent still lets the
      // layout params resolve.
      view = LayoutInflater.from(context).inflate(R.layout.item_main, parent, false);
    }
    AdapterItem item = items.get(position);
    ((TextView) view.findViewById(R.id.title)).setText(item.title);
    ((TextView) view.findViewById(R.id.description)).setText(item.description);
    return view;
  }

  /**
   * Immutable row data; Wallpaper also uses title as the asset name it stores.
   */
  public static class AdapterItem {
    public final String title;
    public final String description;
    public final int id;

    public AdapterItem(String title, String description, int id) {
      this.title = title;
      this.description = description;
      this.id = id;
    }
  }
}
