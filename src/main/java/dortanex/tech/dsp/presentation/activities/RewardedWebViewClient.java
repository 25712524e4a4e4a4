/*
 * Adds no behaviour to AdExtras; the constructor only narrows the activity to RewardedAdActivity.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdExtras;

/**
 * The companion page's client: its links go to RewardedAdActivity.handleUrl.
 */
final class RewardedWebViewClient extends AdExtras {
  RewardedWebViewClient(RewardedAdActivity activity) {
    super(activity);
  }
}
