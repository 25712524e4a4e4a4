/*
 * Immutable pair of placement id and ad; the id lets a subscriber ignore events of other
 * placements.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Posted when a click in an ad page counts as a click on the ad.
 */
public final class AdClickedEvent {
  public final String placementId;

  public final AdContent ad;

  public AdClickedEvent(String placementId, AdContent ad) {
    this.placementId = placementId;
    this.ad = ad;
  }
}
