/*
 * Routes back presses to the ad screen while enabled; the activity passed in must be a
 * BaseAdActivity, or the cast in the constructor throws ClassCastException.
 */
package dortanex.tech.dsp.presentation.activities;

import androidx.activity.OnBackPressedCallback;

/**
 * Back is a close request unless the screen blocks it.
 */
final class BackPressedCallback extends OnBackPressedCallback {
  private final BaseAdActivity activity;

  BackPressedCallback(FullscreenAdActivity activity, boolean enabled) {
    super(enabled);
    this.activity = (BaseAdActivity) activity;
  }

  @Override
  public void handleOnBackPressed() {
    if (!activity.shouldBlockBack()) {
      activity.onCloseRequested();
    }
  }
}
