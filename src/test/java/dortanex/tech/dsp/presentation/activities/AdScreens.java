/*
 * Drives ad screens the way a host app would: start() wraps JSON strings as AdContent, hands them
 * to a new AdPresenter, checks that the presenter launched the requested activity and builds that
 * activity from the captured intent. Each test makes one instance, which registers on the default
 * EventBus when built and logs every posted event until close() runs in tear-down. posted(Class)
 * filters that log by type, and idle() moves the main looper's clock so the screens' timers fire.
 */
package dortanex.tech.dsp.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dortanex.tech.dsp.presentation.AdPresenter;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Starts ad screens as a host app does, through AdPresenter, and records what they post.
 */
public final class AdScreens {
  /**
   * Static so that placement names stay distinct across every start() in the run: placement1,
   * placement2 and so on.
   */
  private static int placements;

  static final AdConfig EN = config("Cabinet", false, "en");

  final List<Object> posted = new ArrayList<>();

  AdScreens() {
    EventBus.getDefault().register(this);
  }

  /**
   * The Object parameter means this subscriber gets every event posted on the default bus, so
   * tests can count events of any type.
   */
  @Subscribe
  public void onEvent(Object event) {
    posted.add(event);
  }

  <T> List<T> posted(Class<T> type) {
    List<T> events = new ArrayList<>();
    for (Object event : posted) {
      if (type.isInstance(event)) {
        events.add(type.cast(event));
      }
    }
    return events;
  }

  void close() {
    // Without this the instance stays registered and would also log events posted in later tests.
    EventBus.getDefault().unregister(this);
  }

  static AdConfig config(String cabinetName, boolean debug, String locale) {
    return new AdConfig(cabinetName, "https://publisher.example/", debug, locale);
  }

  static <T extends Activity> ActivityController<T> start(Class<T> screen, AdConfig config,
                                                          String... ads) throws JSONException {
    List<AdContent> contents = new ArrayList<>();
    for (String ad : ads) {
      contents.add(new AdContent(ad));
    }
    Application app = RuntimeEnvironment.getApplication();
    AdPresenter presenter = new AdPresenter(app, "placement" + ++placements, contents, config);
    // Any screen other than RewardedAdActivity goes through the interstitial path.
    if (screen == RewardedAdActivity.class) {
      presenter.showRewarded();
    } else {
      presenter.showInterstitial();
    }
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    // setup() takes the activity through create, start and resume; idle(0) then runs the tasks
    // already due at the current clock time.
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    idle(0);
    return controller;
  }

  static void idle(long millis) {
    // Runs every main-looper task due within the next millis while moving the clock forward; 0
    // runs only what is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }
}
