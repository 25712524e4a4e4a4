/*
 * Backs a pager with WebViews built elsewhere, one fixed page per position, with no recycling
 * between positions. Each position is its own view type, so the view type that reaches
 * onCreateViewHolder is the page index.
 */
package dortanex.tech.dsp.presentation;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The story pager's pages: page n is the n-th ad's WebView, with the screen's client.
 */
public final class StoryPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<WebView> webViews;

  private final WebViewClient client;

  public StoryPagerAdapter(List<WebView> webViews, WebViewClient client) {
    this.webViews = webViews;
    this.client = client;
  }

  @Override
  public int getItemViewType(int position) {
    // No two positions share a type, so RecyclerView never rebinds one page's holder to another
    // position.
    return position;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    WebView page = webViews.get(viewType);
    // A page left in an earlier holder, as after setAdapter again, moves to the new one.
    if (page.getParent() != null) {
      ((ViewGroup) page.getParent()).removeView(page);
    }
    // ViewPager2 requires pages that fill it.
    page.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    page.setWebViewClient(client);
    return new RecyclerView.ViewHolder(page) {
    };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  }

  @Override
  public int getItemCount() {
    return webViews.size();
  }
}
