/*
 * Checks the interstitial screen against ads given as JSON: story paging by timer and by the next
 * button, the close countdown, layout taken from the ad, back handling, and behaviour across pause
 * and rotation. Each test starts the screen through AdScreens.start, advances the clock with idle
 * and reads views by id. The shared AdScreens instance logs posted events and is closed after each
 * test so it stops listening.
 */
package dortanex.tech.dsp.presentation.activities;

import static dortanex.tech.dsp.presentation.activities.AdScreens.EN;
import static dortanex.tech.dsp.presentation.activities.AdScreens.idle;
import static dortanex.tech.dsp.presentation.activities.AdScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.dsp.R;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {
  /**
   * As the tests read these timings, each story lasts 5000 ms, the next button appears after 2000
   * ms, and the close unlocks 3 seconds after the last story shows.
   */
  private static final String STORY =
      "{\"adm\":\"<p>story</p>\",\"storyDuration\":5000,\"nextButtonDelay\":2000,\"closeDelay\":3}";

  private final AdScreens screens = new AdScreens();

  @After
  public void tearDown() {
    screens.close();
  }

  @Test
  public void storiesMoveByTimerAndNextButtonThenCloseCountsDown() throws Exception {
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        EN, STORY, STORY, STORY).get();
    ViewPager2 pager = activity.findViewById(R.id.baraban);
    LinearLayout bars = activity.findViewById(R.id.stories_container);
    // Three ads give three pages and one progress bar per story.
    assertEquals(3, pager.getAdapter().getItemCount());
    assertEquals(3, bars.getChildCount());
    assertEquals("Advertising", ((TextView) activity.findViewById(R.id.stories_title)).getText());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());

    idle(2500);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.next_layout).getVisibility());
    // At 2500 ms into a 5000 ms story, the first bar is at 50, give or take 2.
    assertEquals(50, ((ProgressBar) bars.getChildAt(0)).getProgress(), 2);
    // The click moves to page 1 early, fills the first bar to 100 and posts the first
    // StoryViewedEvent.
    activity.findViewById(R.id.next_button).performClick();
    assertEquals(1, pager.getCurrentItem());
    assertEquals(100, ((ProgressBar) bars.getChildAt(0)).getProgress());
    assertEquals(1, screens.posted(StoryViewedEvent.class).size());

    // 5100 ms is past the 5000 ms story length, so the timer moves to the last page and posts the
    // second event. The next button hides there and the 3-second close countdown starts.
    idle(5100);
    assertEquals(2, pager.getCurrentItem());
    assertEquals(2, screens.posted(StoryViewedEvent.class).size());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
    assertTrue(activity.isCloseLocked());
    idle(3100);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.close_layout).getVisibility());
  }

  @Test
  public void oneStoryShowsCloseProgressThenACloseThatRetriesEnable() throws Exception {
    // One ad with no story timings shows no header and no next button, only the 2-second close
    // countdown.
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        EN, "{\"closeDelay\":2}").get();
    assertEquals(View.GONE, activity.findViewById(R.id.interstitial_header).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
    ProgressBar progress = activity.findViewById(R.id.close_progress_bar);
    idle(1000);
    assertTrue(activity.isCloseLocked());
    assertEquals(View.VISIBLE, progress.getVisibility());
    // 1000 of 2000 ms puts the close progress bar at 50.
    assertEquals(50, progress.getProgress(), 2);
    // Before the second try the close is enabled at random; a click beside it is a try.
    activity.findViewById(R.id.close_container).performClick();
    activity.findViewById(R.id.close_container).performClick();
    // By 2100 ms the 2-second delay has passed, so the close is unlocked and its progress bar is
    // gone.
    idle(1100);
    assertFalse(activity.isCloseLocked());
    assertEquals(View.GONE, progress.getVisibility());
    assertTrue(activity.findViewById(R.id.close_button).isClickable());
    activity.findViewById(R.id.close_button).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void layoutFollowsTheAd() throws Exception {
    // The ad asks for a 40 dp close button at the bottom left with an 8 dp margin, 12 dp card
    // corners and a fixed 10 dp margin for calc_container.
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        EN, "{\"closeButtonSize\":40,\"fixedMargin\":true,"
            + "\"margin\":10,\"displayOptions\":{\"cardRadius\":12},\"closeButtonPosition\":"
            + "{\"vertical\":\"bottom\",\"horizontal\":\"left\",\"margin\":8}}").get();
    float density = activity.getResources().getDisplayMetrics().density;
    View close = activity.findViewById(R.id.close_container);
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) close.getLayoutParams();
    assertEquals(Math.round(40 * density), activity.findViewById(R.id.close_button).getWidth());
    // The container is expected to be 14 dp wider than the 40 dp button.
    assertEquals(Math.round(54 * density), close.getWidth());
    assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.bottomToBottom);
    // Left placement drops the end constraint.
    assertEquals(ConstraintLayout.LayoutParams.UNSET, params.endToEnd);
    assertEquals(Math.round(8 * density), params.leftMargin);
    assertEquals(12 * density, ((CardView) activity.findViewById(R.id.card_view)).getRadius(), 0.5);
    assertEquals(Math.round(10 * density), ((ViewGroup.MarginLayoutParams)
        activity.findViewById(R.id.calc_container).getLayoutParams()).topMargin);
  }

  @Test
  public void calcContainerMarginIsWorkedOutFromTheAdRatioOnLayout() throws Exception {
    // A 100 by 100 ad is square, so calc_container is as tall as the root is wide and is centred
    // vertically. On a root 320 wide and 470 tall, the top margin is (470 - 320) / 2 = 75.
    InterstitialAdActivity activity = start(InterstitialAdActivity.class,
        EN, "{\"width\":100,\"height\":100}").get();
    View container = activity.findViewById(R.id.calc_container);
    View root = (View) container.getParent();
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
    assertEquals((root.getHeight() - root.getWidth()) / 2, params.topMargin);
    assertEquals(0, params.leftMargin);
    assertEquals(root.getWidth(), container.getHeight());
  }

  @Test
  public void backIsBlockedByTheAdWhileItLoadsOrWhileTheCloseIsLockedElseCloses() throws Exception {
    // STORY's close is still locked right after start, so back is ignored.
    InterstitialAdActivity locked = start(InterstitialAdActivity.class, EN, STORY).get();
    locked.onBackPressed();
    assertFalse(locked.isFinishing());
    InterstitialAdActivity disallowed = start(InterstitialAdActivity.class,
        EN, "{\"backEnabled\":false}").get();
    disallowed.onBackPressed();
    assertFalse(disallowed.isFinishing());
    InterstitialAdActivity allowed = start(InterstitialAdActivity.class, EN, "{}").get();
    allowed.onBackPressed();
    assertTrue(allowed.isFinishing());
    // Built without the presenter's intent, the screen has no ad loaded, and back is ignored; the
    // rewarded screen does the same.
    InterstitialAdActivity loading = Robolectric.buildActivity(InterstitialAdActivity.class).setup().get();
    loading.onBackPressed();
    assertFalse(loading.isFinishing());
    RewardedAdActivity rewarded = Robolectric.buildActivity(RewardedAdActivity.class).setup().get();
    rewarded.onBackPressed();
    assertFalse(rewarded.isFinishing());
  }

  @Test
  public void countdownsPauseAndResumeAndRotationFollowsTheSetting() throws Exception {
    ActivityController<InterstitialAdActivity> controller = start(InterstitialAdActivity.class,
        EN, STORY, STORY);
    InterstitialAdActivity activity = controller.get();
    ViewPager2 pager = activity.findViewById(R.id.baraban);
    idle(1000);
    controller.pause();
    // The timers stop while the screen is paused: 10 s of clock pass with no page change and no
    // next button.
    idle(10000);
    assertEquals(0, pager.getCurrentItem());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
    controller.resume();
    // 1000 ms before the pause plus 1100 ms after it make 2100 ms of resumed time, past the 2000
    // ms next delay.
    idle(1100);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.next_layout).getVisibility());
    // Resumed time is now 5100 ms, past the 5000 ms story, so page 1 shows.
    idle(3000);
    assertEquals(1, pager.getCurrentItem());
    controller.pause();
    idle(5000);
    controller.resume();
    // The 5000 ms spent paused does not count; 3100 resumed ms pass the 3-second close delay.
    idle(3100);
    assertFalse(activity.isCloseLocked());

    // With auto-rotate off, a landscape configuration change leaves the screen asking for portrait
    // and keeps the current page.
    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertEquals(1, pager.getCurrentItem());
  }
}
