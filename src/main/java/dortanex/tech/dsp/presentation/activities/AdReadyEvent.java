/*
 * AdPresenter ignores it unless the placement id equals its own.
 */
package dortanex.tech.dsp.presentation.activities;

/**
 * Posted by a screen once it can take its content; the start answers it.
 */
public final class AdReadyEvent {
  public final String placementId;

  public AdReadyEvent(String placementId) {
    this.placementId = placementId;
  }
}
