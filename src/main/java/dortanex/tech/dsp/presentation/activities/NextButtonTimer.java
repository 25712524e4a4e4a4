/*
 * Waits out the next button delay with no work per tick, then reveals the next layout and only
 * then wires its button to advancePage.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.widget.Button;

import dortanex.tech.dsp.unfiled.AdCountdown;

/**
 * Shows the next button when the next button delay is over; a click moves to the next page.
 */
final class NextButtonTimer extends AdCountdown {
  private final InterstitialAdActivity activity;

  private final View nextLayout;

  private final Button nextButton;

  NextButtonTimer(InterstitialAdActivity activity, long millisInFuture, long interval,
                  View nextLayout, Button nextButton) {
    super(millisInFuture, interval);
    this.activity = activity;
    this.nextLayout = nextLayout;
    this.nextButton = nextButton;
  }

  @Override
  protected void onTick(long millisUntilFinished) {
  }

  @Override
  protected void onFinish() {
    nextLayout.setVisibility(View.VISIBLE);
    // Wiring the click here means a click before the delay ends does nothing.
    nextButton.setOnClickListener(v -> activity.advancePage());
  }
}
