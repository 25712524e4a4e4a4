/*
 * Shows a rewarded video ad for one placement. After registering on the EventBus it announces
 * readiness and waits for a RewardedSetViewEvent with the same placement id, which supplies the
 * view and the ad. A hidden companion WebView is prepared alongside the video. When onAdReady
 * marks the ad completed, the companion is shown if it has content; otherwise the activity
 * finishes. Before completion, a close request asks the user to confirm giving up the reward.
 */
package dortanex.tech.dsp.presentation.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdExtras;

public class RewardedAdActivity extends BaseAdActivity {
    private AdContent ad;
    /**
     * Set once in onAdReady; it stops repeated handling and lets closing finish normally
     * afterwards.
     */
    private boolean completed = false;

    @Override
    public AdContent getAd() {
        return ad;
    }

    @Override
    public AdContent getCurrentAd() {
        return ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdReadyEvent(getPlacementId()));
    }

    @Subscribe
    public void onSetViewEvent(RewardedSetViewEvent event) {
        if (event.placementId.equals(getPlacementId())) {
            this.ad = event.ad;

            setContentView(event.view);
            setAdData(event.adData);

            initViews();
            setLoaderVisibility(View.GONE);
            initControls();

            float density = getResources().getDisplayMetrics().density;

            WebView companionWebView = findViewById(R.id.companion);
            // The companion gets its own client and stays hidden until onAdReady shows it.
            companionWebView.setWebViewClient(createWebClient());
            companionWebView.setVisibility(View.GONE);
            layoutVideo(density);
            startPlayback();
        }
    }

    /**
     * Returns a new client bound to this activity on each call.
     */
    public AdExtras createWebClient() {
        return new RewardedWebViewClient(this);
    }

    @Override
    public boolean handleUrl(WebView v, String url) {
        // Every click is reported as an event before the base handling runs.
        EventBus.getDefault().post(new AdClickedEvent(getPlacementId(), getAd()));
        return super.handleUrl(v, url);
    }

    @Override
    public void onAdReady() {
        AdContent ad = getAd();
        // Only the first call after content arrives does anything.
        if (completed || ad == null) return;
        completed = true;

        // A companion with content replaces the video webview and is reported; without one, the ad
        // finishes at once.
        if (ad.getCompanion() != null && ad.getCompanion().getContent() != null) {
            findViewById(R.id.companion).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            EventBus.getDefault().post(new CompanionShownEvent(getPlacementId(), ad.getCompanion()));
        } else {
            onAdFinished();
        }
    }

    @Override
    public void onCloseRequested() {
        // After completion, closing finishes normally. A locked close is ignored. Otherwise
        // playback pauses behind a confirmation dialog.
        if (completed) {
            onAdFinished();
            return;
        }
        if (isCloseLocked()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Закрыть видео");
        builder.setMessage("Вы уверены? Вознаграждение \nбудет отменено.");

        // Every outcome of the dialog resumes playback, and only the negative button then closes
        // the ad.
        builder.setPositiveButton("Продолжить", (dialog, which) -> {
            dialog.dismiss();
            resumePlayback();
        });

        builder.setNegativeButton("Закрыть", (dialog, which) -> {
            dialog.dismiss();
            resumePlayback();
            closeAd();
        });
        builder.setOnCancelListener(dialog -> {
            resumePlayback();
        });

        pausePlayback();
        builder.show();
    }

    @Override
    public void onAdFinished() {
        super.onAdFinished();
        EventBus.getDefault().post(new AdFinishedEvent(getPlacementId()));
        finish();
    }

    @Override
    public boolean shouldBlockBack() {
        // Back is blocked until the ad arrives or when the ad disables it.
        if (ad == null || !ad.isBackEnabled())
            return true;
        return super.shouldBlockBack();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
