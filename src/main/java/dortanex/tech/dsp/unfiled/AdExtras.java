/*
 * Forwards each navigation in an ad page to the owning screen; returning true keeps the WebView on
 * its page, false lets it load the link.
 */
package dortanex.tech.dsp.unfiled;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import dortanex.tech.dsp.presentation.activities.BaseAdActivity;

/**
 * The ad pages' WebViewClient: each link that a page opens goes to the screen's handleUrl.
 */
public class AdExtras extends WebViewClient {
  private final BaseAdActivity activity;

  public AdExtras(BaseAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return activity.handleUrl(view, url);
  }
}
