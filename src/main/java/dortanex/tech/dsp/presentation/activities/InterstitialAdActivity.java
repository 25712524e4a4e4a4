/*
 * Shows a full-screen ad for one placement, either a single video or a sequence of web pages shown
 * as horizontally paged stories. On creation it registers on the EventBus and announces that it is
 * ready. Content arrives later in a StoriesSetViewEvent for the same placement id, which supplies
 * the view, the ad list and the WebViews. The first ad sets the layout, timings and close rules
 * for every page. With several ads, a story timer, per-page progress bars and a delayed next
 * button step through the pages, and the close timer starts only on the last page.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.StoryPagerAdapter;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdCountdown;

public class InterstitialAdActivity extends BaseAdActivity {
    private final ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private ArrayList<AdContent> ads = new ArrayList<>();
    private ArrayList<WebView> webViews = new ArrayList<>();
    private ViewPager2 pager;
    private StoryPagerAdapter adapter;
    private AdCountdown storyTimer;
    private AdCountdown nextButtonTimer;

    /**
     * Exposes the pager outside the instance; it is null until setupPager runs on the web-story
     * path.
     */
    public static ViewPager2 getPager(InterstitialAdActivity activity) {
        return activity.pager;
    }

    /**
     * Holds one bar per ad once createProgressBars has run, and stays empty for a single ad or for
     * video.
     */
    public static ArrayList<ProgressBar> getProgressBars(InterstitialAdActivity activity) {
        return activity.progressBars;
    }

    @Override
    public AdContent getAd() {
        // The first ad decides the layout and timings for every page; null until content arrives.
        return ads.isEmpty() ? null : ads.get(0);
    }

    @Override
    public AdContent getCurrentAd() {
        // getCurrentIndex is 0 for video or when there is no ad, so this needs a non-empty ads
        // list.
        return ads.get(getCurrentIndex());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before posting lets a StoriesSetViewEvent sent in reply reach this instance.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdReadyEvent(getPlacementId()));
    }

    @Subscribe
    public void onSetViewEvent(StoriesSetViewEvent event) {
        // Events for other placements on the shared bus are ignored.
        if (event.placementId.equals(getPlacementId())) {
            this.ads = event.ads;
            this.webViews = event.webViews;
            // The event's view is installed first because every findViewById call below looks
            // inside it.
            setContentView(event.view);
            setAdData(event.adData);
            initViews();
            setLoaderVisibility(View.GONE);
            initControls();

            float density = getResources().getDisplayMetrics().density;
            AdContent firstAd = getAd();

            // With no ads, the loader is hidden and controls are set up, but no playback or paging
            // starts.
            if (firstAd == null) return;
            // The video path hides the pager, next button and story header, and the web path hides
            // the video webview, sound control and remaining-time label.
            if (firstAd.getType().equals("video")) {
                findViewById(R.id.baraban).setVisibility(View.GONE);
                findViewById(R.id.next_layout).setVisibility(View.GONE);
                findViewById(R.id.interstitial_header).setVisibility(View.GONE);

                layoutVideo(density);
                startPlayback();
            } else {
                findViewById(R.id.webview).setVisibility(View.GONE);
                findViewById(R.id.sound_layout).setVisibility(View.GONE);
                findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);

                setupPager();
                positionCloseButton(firstAd, density);
                applyDisplayOptions(firstAd.getDisplayOptions());
                positionHeader(firstAd, density);
                positionNextButton(firstAd, density);
                // A skippable ad with a zero skip offset gets a close timer straight away, and the
                // single-ad branch below may start it again with the close delay.
                if (firstAd.isSkippable() && firstAd.getSkipOffset() == 0) {
                    startCloseTimer(0f);
                }

                // With 3 ads, the close control is hidden, 3 progress bars are built and the story
                // timer starts for the 3 pages from index 0. Closing becomes available once
                // onStoryEnded reaches the last page.
                if (ads.size() > 1) {
                    findViewById(R.id.close_layout).setVisibility(View.GONE);
                    setHeaderTitle();
                    createProgressBars();
                    startStoryTimer();
                    startNextButtonTimer();
                } else {
                    findViewById(R.id.next_layout).setVisibility(View.GONE);
                    findViewById(R.id.interstitial_header).setVisibility(View.GONE);
                    startCloseTimer(firstAd.getCloseDelay());
                }
            }
        }
    }

    /**
     * Swiping is disabled, so pages change only through advancePage. The offscreen limit keeps one
     * neighbouring page built.
     */
    private void setupPager() {
        pager = findViewById(R.id.baraban);
        if (pager == null) return;
        adapter = new StoryPagerAdapter(webViews, getWebViewListener());
        pager.setAdapter(adapter);
        pager.setClipToPadding(false);
        pager.setOffscreenPageLimit(1);
        pager.setUserInputEnabled(false);
    }

    @Override
    public boolean handleUrl(WebView v, String url) {
        // When the current ad has no click URL, navigation stays inside the WebView and no click
        // event is posted.
        AdContent currentAd = ads.get(getCurrentIndex());
        if (currentAd == null) return false;

        if (TextUtils.isEmpty(currentAd.getClickUrl())) {
            v.loadUrl(url);
            return true;
        } else {
            EventBus.getDefault().post(new AdClickedEvent(getPlacementId(), currentAd));

            // Video and the last story use the base handling. For example, with 3 ads, a click on
            // index 1 opens the browser and moves to index 2, while a click on index 2 goes to the
            // base.
            if (currentAd.getType().equals("video") || getCurrentIndex() >= ads.size() - 1) {
                return super.handleUrl(v, url);
            } else {
                // a click on a story that is not the last one also moves on to the next page
                runOnUiThread(this::advancePage);
                return AdUtils.Browser.open(this, url);
            }
        }
    }

    @Override
    public void onCloseRequested() {
        closeAd();
    }

    @Override
    public void onAdFinished() {
        // The finished event is posted before finish so listeners hear about completion while the
        // activity still exists.
        super.onAdFinished();
        EventBus.getDefault().post(new AdFinishedEvent(getPlacementId()));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timers pause in onPause and resume here, so countdowns do not run while the activity
        // is hidden.
        if (storyTimer != null) storyTimer.resume();
        if (nextButtonTimer != null) nextButtonTimer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (storyTimer != null) storyTimer.pause();
        if (nextButtonTimer != null) nextButtonTimer.pause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean shouldBlockBack() {
        AdContent ad = getAd();
        // Back is blocked until content arrives or when the first ad disables it; otherwise the
        // base decides.
        return ad == null || !ad.isBackEnabled() || super.shouldBlockBack();
    }

    private void createProgressBars() {
        LinearLayout progressContainer = findViewById(R.id.stories_container);

        for (int i = 0; i < ads.size(); i++) {
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            bar.setProgressDrawable(
                    ContextCompat.getDrawable(this, R.drawable.stories_progress_bar_style));
            // A zero width with weight 1 splits the container width equally among the bars. The
            // height of 4 and the margins are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 4);
            params.weight = 1;
            params.setMargins(4, 0, 4, 0);
            bar.setLayoutParams(params);

            // The range is 0 to 100, and advancePage sets 100 to mark a page as fully viewed.
            bar.setMax(100);
            bar.setProgress(0);
            progressContainer.addView(bar);
            progressBars.add(bar);
        }
    }

    private void setHeaderTitle() {
        TextView title = findViewById(R.id.stories_title);
        // Only the "en" locale gets the English title, and every other locale gets the Cyrillic
        // one.
        if (Objects.equals(getConfig().locale, "en")) {
            title.setText("Advertising");
        } else {
            title.setText("Реклама");
        }
    }

    private void startStoryTimer() {
        AdContent ad = getAd();
        if (ad == null) return;

        long duration = ad.getStoryDuration();
        // The third argument counts the pages from the current one to the end. For example, 4 ads
        // on index 1 give 3.
        storyTimer = new StoryTimer(this, duration, ads.size() - getCurrentIndex(), duration);
        storyTimer.start();
    }

    public int getCurrentIndex() {
        AdContent ad = getAd();
        if (ad == null) return 0;
        if (ad.getType().equals("video")) return 0;
        // Reads the pager position for web stories, so setupPager must have found the pager.
        return pager.getCurrentItem();
    }

    /**
     * Does nothing on the last page. Otherwise it fills the current bar, scrolls to the next page
     * and reports that page as viewed. getCurrentIndex already returns the new page after
     * setCurrentItem. The story timer restarts only if one was running, and then onStoryEnded
     * handles the new page.
     */
    public void advancePage() {
        AdContent ad = getAd();
        if (ad == null) return;
        int currentIndex = getCurrentIndex();
        int nextIndex = currentIndex + 1;

        if (nextIndex < ads.size()) {
            progressBars.get(currentIndex).setProgress(100);
            pager.setCurrentItem(nextIndex, true);
            postStoryViewedEvent();
            if (storyTimer != null) {
                storyTimer.cancel();
                storyTimer = null;
                startStoryTimer();
            }
            onStoryEnded();
        }
    }

    public void postStoryViewedEvent() {
        AdContent currentAd = ads.get(getCurrentIndex());
        if (currentAd == null) return;
        EventBus.getDefault().post(new StoryViewedEvent(getPlacementId(), currentAd));
    }

    /**
     * Runs after the page change, so the index is the new page. With 3 ads, reaching index 1
     * restarts the next-button delay, and reaching index 2 hides next, cancels its timer and
     * starts the close timer.
     */
    public void onStoryEnded() {
        AdContent ad = getAd();
        if (ad == null) return;

        if (getCurrentIndex() + 1 >= ads.size()) {
            findViewById(R.id.next_layout).setVisibility(View.GONE);
            if (nextButtonTimer != null) {
                nextButtonTimer.cancel();
                nextButtonTimer = null;
            }
            startCloseTimer(ad.getCloseDelay());
        } else {
            startNextButtonTimer();
        }
    }

    public void startNextButtonTimer() {
        AdContent ad = getAd();
        if (ad == null) return;

        long duration = ad.getNextButtonDelay();
        ConstraintLayout nextLayout = findViewById(R.id.next_layout);
        Button nextButton = findViewById(R.id.next_button);

        // A positive delay hides the next button and replaces any running timer so only one counts
        // down. A delay of zero or less shows the button at once.
        if (duration > 0) {
            nextLayout.setVisibility(View.GONE);
            if (nextButtonTimer != null) nextButtonTimer.cancel();
            nextButtonTimer = new NextButtonTimer(this, duration, 1, nextLayout, nextButton);
            nextButtonTimer.start();
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    public void positionNextButton(AdContent ad, float density) {
        View nextButton = findViewById(R.id.next_button);
        positionView(nextButton, ad.getNextButtonPosition(), density);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the pager rebuild its pages after the configuration
        // change. The position is restored without animation, and the refresh is posted so it runs
        // after the current layout pass.
        if (pager == null || pager.getAdapter() == null) return;
        int current = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(current, false);
        pager.post(() -> {
            pager.getAdapter().notifyDataSetChanged();
            pager.invalidate();
            pager.requestLayout();
        });
    }
}
