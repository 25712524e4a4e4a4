/*
 * Carries the placement id and the story's ad, both fixed at construction, so subscribers can
 * match and count views.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Posted each time the story pager moves to a story.
 */
public final class StoryViewedEvent {
  public final String placementId;

  public final AdContent ad;

  public StoryViewedEvent(String placementId, AdContent ad) {
    this.placementId = placementId;
    this.ad = ad;
  }
}
