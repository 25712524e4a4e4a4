/*
 * Robolectric tests of the ad screens as a user meets them: clicks in story and companion pages,
 * the informer toggle, the debug menu and the config-driven visibility of both. Each test starts
 * screens through AdScreens and reads what they post back; tearDown closes the helper after every
 * test.
 */
package dortanex.tech.dsp.presentation.activities;

import static dortanex.tech.dsp.presentation.activities.AdScreens.EN;
import static dortanex.tech.dsp.presentation.activities.AdScreens.config;
import static dortanex.tech.dsp.presentation.activities.AdScreens.idle;
import static dortanex.tech.dsp.presentation.activities.AdScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import dortanex.tech.dsp.R;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {
  private final AdScreens screens = new AdScreens();

  @After
  public void tearDown() {
    screens.close();
  }

  private static Intent nextStarted() {
    // getNextStartedActivity pops the next intent started on the application, so each call sees a
    // newer start.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private WebView page(int index) {
    // Reads the first StoriesSetViewEvent, so the page belongs to the first interstitial started
    // in the test.
    return screens.posted(StoriesSetViewEvent.class).get(0).webViews.get(index);
  }

  @Test
  public void clickWithClickUrlIsReportedOpensTheBrowserAndMovesOn() throws Exception {
    // Three stories; the first sets clickUrl, a 5000 ms story and a 2000 ms next button delay.
    InterstitialAdActivity activity = start(InterstitialAdActivity.class, EN,
        "{\"clickUrl\":\"https://t.example/\",\"storyDuration\":5000,\"nextButtonDelay\":2000}",
        "{}", "{}").get();
    idle(1000);
    // True means the screen took the link rather than the page.
    assertTrue(shadowOf(page(0)).getWebViewClient().shouldOverrideUrlLoading(page(0), "https://ad.example/"));
    assertEquals(1, screens.posted(AdClickedEvent.class).size());
    assertEquals("https://ad.example/", nextStarted().getDataString());
    // The click also moves the pager from story 0 to story 1.
    assertEquals(1, ((ViewPager2) activity.findViewById(R.id.baraban)).getCurrentItem());
    idle(1500);
    // 1500 after the click is short of the 2000 nextButtonDelay, and the next layout is expected
    // still gone.
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
  }

  @Test
  public void clickWithoutClickUrlStaysInThePageButRewardedReportsIt() throws Exception {
    start(InterstitialAdActivity.class, EN, "{}", "{}");
    shadowOf(page(0)).getWebViewClient().shouldOverrideUrlLoading(page(0), "https://ad.example/");
    // Without a clickUrl the interstitial page loads the link itself and nothing is posted.
    assertEquals("https://ad.example/", shadowOf(page(0)).getLastLoadedUrl());
    assertEquals(0, screens.posted(AdClickedEvent.class).size());
    RewardedAdActivity rewarded = start(RewardedAdActivity.class, EN,
        "{\"companion\":{\"content\":\"<a href='x'>x</a>\"}}").get();
    WebView companion = rewarded.findViewById(R.id.companion);
    shadowOf(companion).getWebViewClient().shouldOverrideUrlLoading(companion, "https://ad.example/");
    // The companion click is posted although the ad has no clickUrl; the count is 1 across both
    // screens.
    assertEquals(1, screens.posted(AdClickedEvent.class).size());
  }

  @Test
  public void informerTogglesItsTextAndOpensThePublisher() throws Exception {
    InterstitialAdActivity activity = start(InterstitialAdActivity.class, EN, "{}").get();
    TextView text = activity.findViewById(R.id.infromer_text);
    View button = activity.findViewById(R.id.informer_button);
    assertEquals("Ad by Cabinet", text.getText().toString());
    // Hidden at start; each click toggles it, and 400 outlasts the 300 ms fade.
    assertEquals(View.INVISIBLE, text.getVisibility());
    button.performClick();
    idle(400);
    assertEquals(View.VISIBLE, text.getVisibility());
    // The informer button switches to its active icon while the text shows.
    assertEquals(R.drawable.ic_action_informer_active, shadowOf(button.getBackground()).getCreatedFromResId());
    button.performClick();
    idle(400);
    assertEquals(View.INVISIBLE, text.getVisibility());
    text.performClick();
    assertEquals("https://publisher.example/", nextStarted().getDataString());
  }

  @Test
  public void debugMenuCopiesTheMarkup() throws Exception {
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        config("C", true, "en"), "{\"adm\":\"<p>markup</p>\"}").get();
    activity.findViewById(R.id.debug_button).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
    assertEquals("<p>markup</p>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void emptyCabinetHidesTheInformerAndNoDebugModeTheDebugButton() throws Exception {
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        config("", false, "en"), "{}").get();
    assertEquals(View.GONE, activity.findViewById(R.id.informer_layout).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.debug_button).getVisibility());
  }
}
