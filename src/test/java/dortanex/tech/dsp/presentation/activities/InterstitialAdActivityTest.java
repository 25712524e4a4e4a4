package dortanex.tech.dsp.presentation.activities;

import static dortanex.tech.dsp.presentation.activities.AdScreens.config;
import static dortanex.tech.dsp.presentation.activities.AdScreens.idle;
import static dortanex.tech.dsp.presentation.activities.AdScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.dsp.R;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {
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
        config("Cabinet", false, "en"), STORY, STORY, STORY).get();
    ViewPager2 pager = activity.findViewById(R.id.baraban);
    LinearLayout bars = activity.findViewById(R.id.stories_container);
    assertEquals(3, pager.getAdapter().getItemCount());
    assertEquals(3, bars.getChildCount());
    assertEquals("Advertising", ((TextView) activity.findViewById(R.id.stories_title)).getText());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());

    idle(2500);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.next_layout).getVisibility());
    assertEquals(50, ((ProgressBar) bars.getChildAt(0)).getProgress(), 2);
    activity.findViewById(R.id.next_button).performClick();
    assertEquals(1, pager.getCurrentItem());
    assertEquals(100, ((ProgressBar) bars.getChildAt(0)).getProgress());
    assertEquals(1, screens.posted(StoryViewedEvent.class).size());

    idle(5100);
    assertEquals(2, pager.getCurrentItem());
    assertEquals(2, screens.posted(StoryViewedEvent.class).size());
    assertEquals(View.GONE, activity.findViewById(R.id.next_layout).getVisibility());
    assertTrue(activity.isCloseLocked());
    idle(3100);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.close_layout).getVisibility());
  }
}
