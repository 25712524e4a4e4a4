/*
 * Letterboxes the calc container to the ad's aspect ratio once it has a real size, then stops
 * listening.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Once the calc container is laid out, gives it the margins that keep the card at the ad's width
 * to height ratio; an ad without a size gets none.
 */
final class CalcContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private final View container;

  private final AdContent ad;

  CalcContainerLayoutListener(FullscreenAdActivity activity, View container, AdContent ad,
                              float density, View cardView) {
    this.container = container;
    this.ad = ad;
  }

  @Override
  public void onGlobalLayout() {
    int width = container.getWidth();
    int height = container.getHeight();
    // A pass before the container has a size is skipped and the listener stays attached.
    if (width == 0 || height == 0) {
      return;
    }
    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    int horizontal = 0;
    int vertical = 0;
    if (ad.getWidth() > 0 && ad.getHeight() > 0) {
      // Long products avoid int overflow in the ratio test. A 1080 by 1920 container and a 300 by
      // 250 ad take the else branch: 1080 * 250 / 300 is 900, so the top and bottom margins are
      // (1920 - 900) / 2 = 510.
      if ((long) width * ad.getHeight() > (long) height * ad.getWidth()) {
        horizontal = (width - height * ad.getWidth() / ad.getHeight()) / 2;
      } else {
        vertical = (height - width * ad.getHeight() / ad.getWidth()) / 2;
      }
    }
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
    params.setMargins(horizontal, vertical, horizontal, vertical);
    container.setLayoutParams(params);
  }
}
