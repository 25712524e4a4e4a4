/*
 * Checks video ads in both screens. The ad markup loads into a WebView, and the page reports back
 * through a JavaScript interface, which the tests call directly to fake playback progress and the
 * end of the video. Results are read from views, from scripts the screen ran in the WebView, from
 * the dialog shown and from events logged by AdScreens.
 */
package dortanex.tech.dsp.presentation.activities;

import static dortanex.tech.dsp.presentation.activities.AdScreens.EN;
import static dortanex.tech.dsp.presentation.activities.AdScreens.idle;
import static dortanex.tech.dsp.presentation.activities.AdScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dortanex.tech.dsp.R;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
  /**
   * The closing brace is left off so that each test can append more fields, such as a companion,
   * before closing the object. skipOffset 2 keeps the close locked for the first 2 seconds.
   */
  private static final String VIDEO =
      "{\"type\":\"video\",\"adm\":\"<video src='ad.mp4'></video>\",\"skippable\":true,"
          + "\"skipOffset\":2";

  private final AdScreens screens = new AdScreens();

  @After
  public void tearDown() {
    screens.close();
  }

  /**
   * Fetches the object registered on the WebView under "AdVideo", so tests can call it as the page
   * script would.
   */
  private static BaseAdActivity.VideoBridge bridge(BaseAdActivity activity) {
    WebView video = activity.findViewById(R.id.webview);
    return (BaseAdActivity.VideoBridge) shadowOf(video).getJavascriptInterface("AdVideo");
  }

  @Test
  public void interstitialVideoPlaysReportsTimeTogglesSoundAndSkips() throws Exception {
    InterstitialAdActivity activity = start(InterstitialAdActivity.class, EN, VIDEO + "}").get();
    assertEquals(View.GONE, activity.findViewById(R.id.baraban).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.interstitial_header).getVisibility());
    WebView video = activity.findViewById(R.id.webview);
    assertEquals("<video src='ad.mp4'></video>", shadowOf(video).getLastLoadDataWithBaseURL().data);

    // A progress report of 7 is shown as the text "7".
    bridge(activity).onProgress(7);
    assertEquals("7", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
    View sound = activity.findViewById(R.id.sound_button);
    // Each click toggles muting by script and swaps the button icon: off on the first click, back
    // on with the second.
    sound.performClick();
    assertTrue(shadowOf(video).getLastEvaluatedJavascript().contains("v.muted = true"));
    assertEquals(R.drawable.ic_action_sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
    sound.performClick();
    assertEquals(R.drawable.ic_action_sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());

    assertTrue(activity.isCloseLocked());
    // 2100 ms passes the 2-second skip offset.
    idle(2100);
    assertFalse(activity.isCloseLocked());
    // The end of the video posts AdFinishedEvent and finishes the interstitial.
    bridge(activity).onEnded();
    assertEquals(1, screens.posted(AdFinishedEvent.class).size());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void rewardedShowsItsCompanionAtTheEndOrFinishesWithoutOne() throws Exception {
    RewardedAdActivity activity = start(RewardedAdActivity.class, EN,
        VIDEO + ",\"companion\":{\"content\":\"<p>companion</p>\"}}").get();
    // With a companion, the end of the video swaps the video for the companion and posts
    // CompanionShownEvent; back then posts AdFinishedEvent and finishes the screen.
    bridge(activity).onEnded();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.companion).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
    assertEquals(1, screens.posted(CompanionShownEvent.class).size());
    activity.onBackPressed();
    assertEquals(1, screens.posted(AdFinishedEvent.class).size());
    assertTrue(activity.isFinishing());

    RewardedAdActivity plain = start(RewardedAdActivity.class, EN, VIDEO + "}").get();
    bridge(plain).onEnded();
    // The count is 2 because the same AdScreens instance also logged the first screen's event.
    assertEquals(2, screens.posted(AdFinishedEvent.class).size());
    assertTrue(plain.isFinishing());
  }

  @Test
  public void closingBeforeTheEndAsksToConfirm() throws Exception {
    RewardedAdActivity activity = start(RewardedAdActivity.class, EN, VIDEO + "}").get();
    // Before the skip offset, back neither finishes the screen nor opens a dialog.
    activity.onBackPressed();
    assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    idle(2100);
    // After the skip offset, back pauses the video by script and asks for confirmation.
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Закрыть видео", shadowOf(dialog).getTitle().toString());
    assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview))
        .getLastEvaluatedJavascript().contains("v.pause()"));
    // The positive button dismisses the dialog and resumes playback without finishing; idle(0)
    // runs the tasks the click queued.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(0);
    assertFalse(dialog.isShowing());
    assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview))
        .getLastEvaluatedJavascript().contains("v.play()"));
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    // The negative button finishes the screen without posting AdFinishedEvent.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(0);
    assertTrue(activity.isFinishing());
    assertEquals(0, screens.posted(AdFinishedEvent.class).size());
  }
}
