/*
 * Common base of the ad screens: it shows a progress loader until the content arrives, lays out
 * the ad from its dp values, and drives the video page in R.id.webview through JavaScript calls
 * and a bridge named AdVideo. The close layout stays hidden while a close countdown runs or a
 * non-skippable video plays, and by default back is blocked exactly while it is hidden.
 * VideoBridge.onEnded shows the close at once and calls the onAdReady to onAdFinished hook chain,
 * which subclasses override.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdExtras;
import util.Dimensions;

/**
 * Base of both ad screens: setup from the ad and the AdConfig, the video in R.id.webview, the
 * close button and back.
 */
public abstract class BaseAdActivity extends FullscreenAdActivity {
  private View loader;

  /**
   * Starts false, so the first click on the sound button mutes.
   */
  private boolean muted;

  public abstract AdContent getAd();

  public abstract AdContent getCurrentAd();

  public abstract void onCloseRequested();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Shown until the content view arrives.
    loader = new ProgressBar(this);
    setContentView(loader);
  }

  public String getPlacementId() {
    return getAdId();
  }

  public void setAdData(AdConfig config) {
    setConfig(config);
  }

  public void setLoaderVisibility(int visibility) {
    loader.setVisibility(visibility);
  }

  public void initViews() {
    // Density turns the ad's dp values into pixels in the steps below.
    float density = getResources().getDisplayMetrics().density;
    setupInformer();
    setupDebugButton();
    setAdvertiserName(getAd().getAdvertiser());
    applyAdContentLayout(getAd(), density);
    setupCalcContainer(getAd(), density);
  }

  /**
   * A click beside a close button that is not enabled retries it; the sound button mutes the
   * video and unmutes it.
   */
  public void initControls() {
    findViewById(R.id.close_container).setOnClickListener(v -> showAdWithRetry());
    final Button soundButton = findViewById(R.id.sound_button);
    soundButton.setOnClickListener(v -> {
      muted = !muted;
      // With muted true this runs document.querySelectorAll('video').forEach(function (v) {
      // v.muted = true; }); in the page.
      runOnVideos("v.muted = " + muted);
      soundButton.setBackground(ContextCompat.getDrawable(this,
          muted ? R.drawable.ic_action_sound_off : R.drawable.ic_action_sound_on));
    });
  }

  /**
   * A skippable video gets its close after the skip offset, any other only at its end.
   */
  public void layoutVideo(float density) {
    AdContent ad = getAd();
    positionCloseButton(ad, density);
    applyDisplayOptions(ad.getDisplayOptions());
    // Hidden first; a non-skippable video leaves it hidden until VideoBridge.onEnded.
    findViewById(R.id.close_layout).setVisibility(View.INVISIBLE);
    if (ad.isSkippable()) {
      // A skipOffset of 5 becomes a 5000 ms countdown.
      startCloseTimer(ad.getSkipOffset());
    }
  }

  /**
   * The markup loaded by the start is loaded again, so that the page sees the bridge.
   */
  public void startPlayback() {
    WebView video = findViewById(R.id.webview);
    // Lets the page start its video without a touch.
    video.getSettings().setMediaPlaybackRequiresUserGesture(false);
    video.setWebViewClient(getWebViewListener());
    // The client and the interface are set before reload, so the reloaded page gets both.
    video.addJavascriptInterface(new VideoBridge(), "AdVideo");
    video.reload();
  }

  public void pausePlayback() {
    runOnVideos("v.pause()");
  }

  public void resumePlayback() {
    runOnVideos("v.play()");
  }

  private void runOnVideos(String statement) {
    WebView video = findViewById(R.id.webview);
    // The result callback is null, so the script's value is dropped; only videos present at that
    // moment are changed.
    video.evaluateJavascript("document.querySelectorAll('video').forEach(function (v) { "
        + statement + "; });", null);
  }

  public boolean isCloseLocked() {
    // INVISIBLE and GONE both count as locked.
    return findViewById(R.id.close_layout).getVisibility() != View.VISIBLE;
  }

  public void onAdReady() {
    // onAdFinished is empty here, so in this class the ready signal changes nothing.
    onAdFinished();
  }

  public void onAdFinished() {
  }

  public boolean shouldBlockBack() {
    return isCloseLocked();
  }

  public boolean handleUrl(WebView v, String url) {
    // True means the browser took the link and the WebView stays on its page; false lets the
    // WebView load it.
    return AdUtils.Browser.open(this, url);
  }

  public void positionCloseButton(AdContent ad, float density) {
    positionView(findViewById(R.id.close_container), ad.getCloseButtonPosition(), density);
  }

  public void applyDisplayOptions(AdContent.DisplayOptions options) {
    if (options != null) {
      // A cardRadius of 12 dp at density 2.0 gives 24 px.
      setCardRadius(Dimensions.dpToPx(options.getCardRadius(),
          getResources().getDisplayMetrics().density));
    }
  }

  public void positionHeader(AdContent ad, float density) {
    positionView(findViewById(R.id.interstitial_header), ad.getHeaderPosition(), density);
  }

  /**
   * Moves a child of a ConstraintLayout to the position's corner or edge; null leaves it.
   */
  public void positionView(View view, AdContent.Position position, float density) {
    if (position == null) {
      return;
    }
    final int parent = ConstraintLayout.LayoutParams.PARENT_ID;
    final int unset = ConstraintLayout.LayoutParams.UNSET;
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
    // Any vertical value but top anchors to the bottom.
    boolean top = "top".equals(position.getVertical());
    params.topToTop = top ? parent : unset;
    params.bottomToBottom = top ? unset : parent;
    // Horizontal center, the default, keeps both sides anchored and so centers the view; left
    // frees the end, right frees the start.
    params.startToStart = "right".equals(position.getHorizontal()) ? unset : parent;
    params.endToEnd = "left".equals(position.getHorizontal()) ? unset : parent;
    applyMargins(view, position.getMargin(), density);
  }

  /**
   * Shows the close layout, hidden again while a positive delay counts down.
   */
  public void startCloseTimer(float seconds) {
    findViewById(R.id.close_layout).setVisibility(View.VISIBLE);
    // The cast truncates: 2.5 seconds becomes 2500 ms, and 0 gives a countdown that ends at its
    // first tick.
    startCloseCountdown((long) (seconds * 1000));
  }

  public AdExtras getWebViewListener() {
    // A new client on each call.
    return new AdExtras(this);
  }

  @Override
  public void closeAd() {
    finish();
  }

  @Override
  public void startAd() {
    startPlayback();
  }

  @Override
  public AdContent getAdContent() {
    return getCurrentAd();
  }

  @Override
  public AdContent getFallbackAdContent() {
    return getAd();
  }

  /**
   * What the video page calls: the seconds left, and the end, which also brings the close.
   */
  final class VideoBridge {
    /**
     * JavascriptInterface methods run off the main thread, so each posts its view work to the UI
     * thread.
     */
    @JavascriptInterface
    public void onProgress(int secondsLeft) {
      runOnUiThread(() ->
          ((TextView) findViewById(R.id.progress_text)).setText(String.valueOf(secondsLeft)));
    }

    @JavascriptInterface
    public void onEnded() {
      runOnUiThread(() -> {
        // A zero delay shows the close layout at once.
        startCloseTimer(0f);
        onAdReady();
      });
    }
  }
}
