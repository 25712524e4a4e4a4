/*
 * AdPresenter posts it for an interstitial show. Index i of webViews is the page for ads index i;
 * the list is empty when the first ad is a video, whose markup is already in the view's
 * R.id.webview instead.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;

/**
 * The interstitial's content: its ads, one loaded WebView per story, the view and the AdConfig.
 */
public final class StoriesSetViewEvent {
  public final String placementId;

  public final ArrayList<AdContent> ads;

  public final ArrayList<WebView> webViews;

  public final View view;

  public final AdConfig adData;

  public StoriesSetViewEvent(String placementId, ArrayList<AdContent> ads,
      ArrayList<WebView> webViews, View view, AdConfig adData) {
    this.placementId = placementId;
    this.ads = ads;
    this.webViews = webViews;
    this.view = view;
    this.adData = adData;
  }
}
