/*
 * Holds the placement id and the companion object that was shown, both fixed at construction, for
 * subscribers to match and read.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Posted when the companion page replaces a finished rewarded video.
 */
public final class CompanionShownEvent {
  public final String placementId;

  public final AdContent.Companion companion;

  public CompanionShownEvent(String placementId, AdContent.Companion companion) {
    this.placementId = placementId;
    this.companion = companion;
  }
}
