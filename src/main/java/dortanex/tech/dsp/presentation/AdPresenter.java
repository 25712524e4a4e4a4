/*
 * Opens an ad screen for one placement and answers that screen's ready signal with content built
 * from the ads' markup. show registers on the default EventBus before starting the activity, and
 * onAdReady unregisters on the first event whose id matches. A rewarded show posts a
 * RewardedSetViewEvent with the first ad; an interstitial posts a StoriesSetViewEvent with one
 * loaded WebView per ad, or none when the first ad is a video.
 */
package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdReadyEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedSetViewEvent;
import dortanex.tech.dsp.presentation.activities.StoriesSetViewEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;

/**
 * The start: opens an ad screen for one placement, then answers the screen's AdReadyEvent with
 * its content, built from the ads' markup.
 */
public final class AdPresenter {
  private final Context context;

  private final String placementId;

  private final ArrayList<AdContent> ads;

  private final AdConfig config;

  /**
   * Set only by showRewarded, before show, and read in onAdReady to pick the layout and the event.
   */
  private boolean rewarded;

  public AdPresenter(Context context, String placementId, List<AdContent> ads, AdConfig config) {
    this.context = context;
    this.placementId = placementId;
    // A copy, so later changes to the caller's list do not reach the stories.
    this.ads = new ArrayList<>(ads);
    this.config = config;
  }

  public void showInterstitial() {
    show(InterstitialAdActivity.class);
  }

  public void showRewarded() {
    rewarded = true;
    show(RewardedAdActivity.class);
  }

  private void show(Class<?> screen) {
    // Registering before startActivity means the ready event cannot arrive before there is a
    // subscriber; EventBus refuses a second register of the same object.
    EventBus.getDefault().register(this);
    context.startActivity(new Intent(context, screen)
        .putExtra("ID", placementId)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  @Subscribe
  public void onAdReady(AdReadyEvent event) {
    if (!placementId.equals(event.placementId)) {
      return;
    }
    EventBus.getDefault().unregister(this);
    // Only the first ad decides video and the rewarded content; an empty list makes get(0) throw.
    AdContent ad = ads.get(0);
    boolean video = rewarded || "video".equals(ad.getType());
    View view = LayoutInflater.from(context).inflate(
        rewarded ? R.layout.activity_rewarded_ad : R.layout.activity_interstitial_ad, null);
    if (video) {
      load(view.findViewById(R.id.webview), ad.getAdm());
    }
    if (rewarded) {
      if (ad.getCompanion() != null) {
        load(view.findViewById(R.id.companion), ad.getCompanion().getContent());
      }
      EventBus.getDefault().post(new RewardedSetViewEvent(placementId, ad, view, config));
      return;
    }
    ArrayList<WebView> webViews = new ArrayList<>();
    if (!video) {
      for (AdContent story : ads) {
        WebView page = new WebView(context);
        load(page, story.getAdm());
        webViews.add(page);
      }
    }
    EventBus.getDefault().post(new StoriesSetViewEvent(placementId, ads, webViews, view, config));
  }

  private static void load(WebView webView, String html) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
  }
}
