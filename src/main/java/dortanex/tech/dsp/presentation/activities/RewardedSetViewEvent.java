/*
 * AdPresenter posts it for a rewarded show, with the rewarded layout already holding the first
 * ad's video markup and, if the ad has one, its companion.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;

/**
 * The rewarded screen's content: its ad, the view and the placement's AdConfig.
 */
public final class RewardedSetViewEvent {
  public final String placementId;

  public final AdContent ad;

  public final View view;

  public final AdConfig adData;

  public RewardedSetViewEvent(String placementId, AdContent ad, View view, AdConfig adData) {
    this.placementId = placementId;
    this.ad = ad;
    this.view = view;
    this.adData = adData;
  }
}
