/*
 * Holds ad views by weak reference and, once the first one is added, runs a Timer every 200 ms.
 * Each tick drops cleared references, cancels the Timer when none are left, and posts a pass to
 * the main looper that calls r() on each live view whose q() returns false. The list and the Timer
 * are shared between callers and the Timer thread under one lock.
 */
package com.elvovia.ad;

import android.os.Handler;
import android.os.Looper;

import com.elvovia.ad.internal.util.g;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewUpdateTimer {
  /**
   * Guards both adViews.a and timer, which the calling thread and the Timer thread both read and
   * replace.
   */
  private final Object lock = new Object();
  private final long intervalMillis = 200;
  /**
   * Weak references mean registering a view does not keep it alive; cleared ones are pruned on
   * each tick.
   */
  private final g<ck> adViews = new g<>();
  private Timer timer = null;
  private final Handler handler = new Handler(Looper.getMainLooper());
  
  public void addAdView(ck adView) {
    synchronized(lock) {
      adViews.a.add(new WeakReference<>(adView));
      // At most one Timer exists; later adds only join the list while it runs.
      if (timer == null) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public final void run() {
            final List<ck> updateAdViews;

            synchronized(lock) {
              // Keep only the references whose ad views are still alive.
              ArrayList<WeakReference<ck>> liveReferences = new ArrayList<>();
              updateAdViews = new ArrayList<>();
              for (WeakReference<ck> reference : adViews.a) {
                ck liveView = reference.get();
                if (liveView != null) {
                  liveReferences.add(reference);
                  updateAdViews.add(liveView);
                }
              }
              // Swapping in the pruned list keeps cleared references from piling up.
              adViews.a = liveReferences;
              // Cancelling and nulling under the lock lets the next addAdView start a fresh Timer.
              if ((timer != null) && updateAdViews.isEmpty()) {
                // No live ad views are present. Stop this Timer.
                timer.cancel();
                timer = null;
              }
            }
            // The snapshot is built under the lock but used on the main looper, so the lock is not
            // held during r().
            if (!updateAdViews.isEmpty()) {
              handler.post(new Runnable() {
                public final void run() {
                  // Refresh the live ad views on the main thread.
                  for (ck adView : updateAdViews) {
                    if (!adView.q()) {
                      adView.r();
                    }
                  }
                }
              });
            }
          }
          // Run the task every intervalMillis.
        }, intervalMillis, intervalMillis);
      }
    }
  }
}
