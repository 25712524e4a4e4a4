/*
 * Runs one story's countdown on top of AdCountdown and drives the pager's progress bars.
 */
package dortanex.tech.dsp.presentation.activities;

import android.widget.ProgressBar;

import dortanex.tech.dsp.unfiled.AdCountdown;

/**
 * Fills the current story's progress bar over the story's duration, then moves to the next page
 * unless the story is the last one.
 */
final class StoryTimer extends AdCountdown {
  private final InterstitialAdActivity activity;

  private final int storiesLeft;

  private final long storyDuration;

  StoryTimer(InterstitialAdActivity activity, long millisInFuture, int storiesLeft,
             long storyDuration) {
    // About 100 ticks per story: 5000 ms ticks every 50 ms, and stories under 100 ms tick every 1
    // ms.
    super(millisInFuture, Math.max(1, storyDuration / 100));
    this.activity = activity;
    this.storiesLeft = storiesLeft;
    this.storyDuration = storyDuration;
  }

  @Override
  protected void onTick(long millisUntilFinished) {
    // Measured against the whole story, so a timer started with 2000 of 5000 ms left shows 60 at
    // its first tick.
    currentBar().setProgress((int) (100 * (storyDuration - millisUntilFinished) / storyDuration));
  }

  @Override
  protected void onFinish() {
    if (storiesLeft > 1) {
      activity.advancePage();
    } else {
      currentBar().setProgress(100);
    }
  }

  private ProgressBar currentBar() {
    // The bar is looked up on every tick, by the pager's current item.
    return InterstitialAdActivity.getProgressBars(activity)
        .get(InterstitialAdActivity.getPager(activity).getCurrentItem());
  }
}
