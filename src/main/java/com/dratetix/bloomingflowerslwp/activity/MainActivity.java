/*
 * Hosts MainFragment as the whole content of the launcher screen, adding it only when the activity
 * starts fresh.
 */
package com.dratetix.bloomingflowerslwp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dratetix.bloomingflowerslwp.fragment.MainFragment;

/**
 * The launcher screen: shows MainFragment.
 */
public class MainActivity extends FragmentActivity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the fragment manager restores the fragment by itself, so adding it again would
    // stack a second copy over the first.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
    }
  }
}
