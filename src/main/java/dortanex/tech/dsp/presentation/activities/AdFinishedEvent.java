/*
 * Carries only the placement id, set once, for subscribers to match.
 */
package dortanex.tech.dsp.presentation.activities;

/**
 * Posted when an ad screen ends after its ad has run to the end.
 */
public final class AdFinishedEvent {
  public final String placementId;

  public AdFinishedEvent(String placementId) {
    this.placementId = placementId;
  }
}
