/*
 * Schedules ticks on the main looper against an absolute end time, so late delivery does not
 * stretch the countdown. pause saves what is left and resume restarts from it; cancel and
 * finishing both zero it, making resume a no-op afterwards.
 */
package dortanex.tech.dsp.unfiled;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can pause and go on from where it stopped.
 */
public abstract class AdCountdown {
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final Runnable tick = this::tick;

  private final long interval;

  private long remaining;

  private long endTime;

  private boolean running;

  protected AdCountdown(long millisInFuture, long interval) {
    this.remaining = millisInFuture;
    this.interval = interval;
  }

  public void start() {
    running = true;
    endTime = SystemClock.elapsedRealtime() + remaining;
    // The first tick runs right away with the full time left.
    handler.post(tick);
  }

  public void pause() {
    if (running) {
      running = false;
      handler.removeCallbacks(tick);
      // A 5000 ms countdown paused after 2000 keeps 3000 for resume.
      remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
    }
  }

  /**
   * Does nothing while running, or once finished or cancelled.
   */
  public void resume() {
    if (!running && remaining > 0) {
      start();
    }
  }

  public void cancel() {
    running = false;
    remaining = 0;
    handler.removeCallbacks(tick);
  }

  private void tick() {
    long left = endTime - SystemClock.elapsedRealtime();
    if (left <= 0) {
      // Cancelling first leaves the countdown finished before onFinish runs.
      cancel();
      onFinish();
    } else {
      onTick(left);
      // The last wait is cut to what is left, so the finish is not late by up to an interval.
      handler.postDelayed(tick, Math.min(interval, left));
    }
  }

  protected abstract void onTick(long millisUntilFinished);

  protected abstract void onFinish();
}
