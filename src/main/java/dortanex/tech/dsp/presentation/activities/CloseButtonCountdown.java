/*
 * Counts down the close delay for a FullscreenAdActivity, drawing progress on each tick and then
 * revealing the close layout.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import dortanex.tech.dsp.unfiled.AdCountdown;

/**
 * Fills the close progress bar while the close layout is hidden, then shows the layout and
 * enables its button by showAdWithRetry's rules, or at once when those are used up.
 */
final class CloseButtonCountdown extends AdCountdown {
  private final FullscreenAdActivity activity;

  private final long duration;

  private final View closeLayout;

  CloseButtonCountdown(FullscreenAdActivity activity, long millisInFuture, long interval,
                       View closeLayout) {
    super(millisInFuture, interval);
    this.activity = activity;
    this.duration = millisInFuture;
    this.closeLayout = closeLayout;
  }

  @Override
  protected void onTick(long millisUntilFinished) {
    activity.setCloseProgressVisibility(View.VISIBLE);
    // Multiplying by 100 before dividing keeps a whole percent: 5000 ms in all with 3000 left
    // gives 40. A zero duration ends at the first tick, so this never divides by zero.
    activity.setCloseProgress((int) (100 * (duration - millisUntilFinished) / duration));
  }

  @Override
  protected void onFinish() {
    activity.setCloseProgressVisibility(View.GONE);
    closeLayout.setVisibility(View.VISIBLE);
    // While the retry count is below 2 the finish goes through showAdWithRetry; from 2 on the
    // button is enabled directly.
    if (FullscreenAdActivity.retryCountOf(activity) < 2) {
      activity.showAdWithRetry();
    } else {
      FullscreenAdActivity.setCloseEnabled(activity, true);
    }
  }
}
