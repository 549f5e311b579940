package com.dratetix.bloomingflowerslwp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

  /**
   * Check if the given package is installed
   *
   * @param pckName the name of the package
   * @param context the context in which you made the call
   *
   * @return Boolean value that tells whether or not the given package is installed
   */
  public static boolean isPackageInstalled(String pckName, Context context) {
    // Stays true unless the lookup throws NameNotFoundException.
    boolean installed = true;
    PackageManager pkManager = context.getPackageManager();

    try {
      // The returned info is discarded. Only whether the call throws matters.
      pkManager.getPackageInfo(pckName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }

    return installed;
  }

}
