/*
 * Runs a live wallpaper that plays a GIF asset whose file name is stored in shared preferences.
 * Each engine starts with a decoded Movie and scales it to the surface size. While the wallpaper
 * is visible, the engine redraws every 20 ms through a handler loop, setting the movie time to the
 * wall clock modulo the movie's duration. A broadcast carrying BROADCAST_ACTION makes the engine
 * read the preference again, reload the movie and redraw. The receiver is registered in the engine
 * constructor and unregistered in onDestroy.
 */
package com.dratetix.bloomingflowerslwp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class GIFWallpaperService extends WallpaperService {
  /**
   * Action string that senders must use to make running engines reload their movie.
   */
  public static final String BROADCAST_ACTION = "GIFWALLPAPERCHANGE";

  @Override
  public Engine onCreateEngine() {
    return new GIFWallpaperEngine(createMovie());
  }

  /**
   * Returns null when the asset cannot be opened. If the preference is unset, it falls back to
   * wallpaper_1.gif.
   */
  public Movie createMovie() {
    Movie movie = null;

    try {

      SharedPreferences preferences = getBaseContext().getSharedPreferences("CLOUDLWP", MODE_PRIVATE);
      String asset = preferences.getString("CLOUDWALLPAPER", "wallpaper_1.gif");

      // Try-with-resources closes the asset stream once decoding finishes.
      try (InputStream stream = getResources().getAssets().open(asset)) {
        movie = Movie.decodeStream(stream);
      }
    } catch (IOException e) {
      Log.d("GIF", "Could not load asset");
    }

    return movie;
  }

  private class GIFWallpaperEngine extends Engine {
    private Movie movie;
    /**
     * Delay between redraws in milliseconds, which gives about 50 frames per second.
     */
    private final int frameDuration = 20;
    private SurfaceHolder holder;
    private int lastSurfaceWidth;
    private int lastSurfaceHeight;
    private boolean visible;
    private Handler handler;
    private float mScaleX;
    private float mScaleY;
    private GIFWallpaperBroadcastReceiver receiver = new GIFWallpaperBroadcastReceiver();

    public GIFWallpaperEngine(Movie movie) {
      this.movie = movie;
      this.handler = new Handler();

      IntentFilter intentFilter = new IntentFilter(GIFWallpaperService.BROADCAST_ACTION);
      registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      this.holder = surfaceHolder;
    }

    /**
     * Reposted by draw itself, which forms the animation loop.
     */
    private Runnable drawGIF = new Runnable() {
      public void run() {
        draw();
      }
    };

    private void draw() {
      // When hidden, draw neither paints nor reposts, so the loop stops until onVisibilityChanged
      // posts it again.
      if(visible) {
        Canvas canvas = holder.lockCanvas();
        canvas.save();


        // Caps vertical stretch at 1.65 times horizontal. For example, a 1080x1920 surface with a
        // 540x480 movie gives scaleX 2 and scaleY 4. The ratio 2 exceeds 1.65, so scaleY becomes
        // 3.3. The capped value stays in place until calculateDrawingDimensions runs again.
        if(mScaleY / mScaleX > 1.65) {
          mScaleY = mScaleX * 1.65f;
        }

        canvas.scale(mScaleX, mScaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        holder.unlockCanvasAndPost(canvas);
        int mDuration = this.movie.duration();

        // A duration of 0 would make the modulo below divide by zero, so one second is used
        // instead.
        if (mDuration == 0) {
          mDuration = 1000;
        }

        // Example: a clock reading ending in 12345 ms with a duration of 1000 gives a movie time
        // of 345.
        int mRelTime = (int)(System.currentTimeMillis() % mDuration);
        if(mRelTime < 0) {
          mRelTime = 0;
        }

        movie.setTime(mRelTime);
        // Removing any pending callback first leaves at most one queued frame, even when draw is
        // also called from surface, offset or broadcast events.
        handler.removeCallbacks(drawGIF);
        handler.postDelayed(drawGIF, frameDuration);
      }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);
      lastSurfaceWidth = width;
      lastSurfaceHeight = height;

      // Scales must be recomputed for the new surface size before redrawing.
      calculateDrawingDimensions();

      draw();
    }

    private void calculateDrawingDimensions() {
      mScaleX = (1.0f * lastSurfaceWidth) / movie.width();
      mScaleY = (1.0f * lastSurfaceHeight) / movie.height();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      this.visible = visible;
      if (visible) {
        handler.post(drawGIF);
      } else {
        handler.removeCallbacks(drawGIF);
      }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
      super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
      // Redraws right away when the home screen scrolls.
      draw();
    }

    @Override
    public void onDestroy() {
      super.onDestroy();

      // Stops the frame loop before the receiver is unregistered.
      handler.removeCallbacks(drawGIF);
      unregisterReceiver(receiver);
    }

    private class GIFWallpaperBroadcastReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
        // Picks up a changed preference value. Scales are recomputed because the new movie may
        // have different dimensions.
        movie = createMovie();
        calculateDrawingDimensions();
        draw();
      }

    }

  }
}
