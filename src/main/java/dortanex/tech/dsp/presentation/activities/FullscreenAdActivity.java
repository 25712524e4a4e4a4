/*
 * Abstract base activity that holds the shared screen logic for fullscreen ads, while subclasses
 * supply the ad content and decide how the ad starts and closes. onCreate reads the ad id from the
 * intent and registers the back-press handler. A subclass must call setConfig before setupInformer
 * or setupDebugButton, because both read the config. The close button is enabled either at once,
 * by a random choice, or by a CloseButtonCountdown that onPause and onResume pause and resume. The
 * layout helpers turn dp values into pixels with the screen density before setting sizes or
 * margins.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.security.SecureRandom;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.InformerPresenter;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdCountdown;
import dortanex.tech.dsp.unfiled.AdExtras;
import util.Dimensions;

public abstract class FullscreenAdActivity extends AppCompatActivity {
  /**
   * Counts calls to showAdWithRetry, but stops going up at 2.
   */
  private int retryCount = 0;

  /**
   * Stays null until startCloseCountdown gets a positive duration, so the lifecycle methods check
   * for null first.
   */
  private AdCountdown timer;

  private AdConfig config;

  private String adId;

  /**
   * Same value as getRetryCount, but reached through a static call that takes the activity.
   */
  public static int retryCountOf(FullscreenAdActivity activity) {
    return activity.retryCount;
  }

  /**
   * The auto-rotate setting is read again on every configuration change, and a missing setting
   * reads as 0, which locks the activity in portrait.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Follow the system auto-rotate setting
    if (Settings.System.getInt(getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
      // Device rotation is enabled, allow the activity to rotate
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
      // Device rotation is disabled, lock the activity in portrait mode
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This is null when the launching intent has no "ID" extra, and getAdId returns it unchanged.
    adId = getIntent().getStringExtra("ID");
    // WebView remote debugging is turned on only when the app itself is built as debuggable.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    // The callback is tied to this activity's lifecycle, and the true argument means it starts
    // enabled.
    getOnBackPressedDispatcher().addCallback(this,
        new BackPressedCallback(this, true));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (timer != null) {
      timer.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (timer != null) {
      timer.resume();
    }
  }

  private void copyToClipboard(String str) {
    ClipboardManager clipboard = (ClipboardManager)
        this.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    Toast.makeText(this, "Copied!", Toast.LENGTH_LONG).show();
  }

  /**
   * Each call makes a new SecureRandom and returns true or false with even odds.
   */
  public boolean randomChoice() {
    return new SecureRandom().nextBoolean();
  }

  public static void setCloseEnabled(
      FullscreenAdActivity fullscreenAdActivity,
      boolean enabled
  ) {
    fullscreenAdActivity.bindCloseButton(enabled);
  }

  /**
   * Enabling attaches a listener that calls closeAd. Disabling only clears the clickable flags and
   * leaves any listener attached earlier.
   */
  private void bindCloseButton(boolean active) {
    final View closeLayout = findViewById(R.id.close_layout);
    final View closeButton = findViewById(R.id.close_button);

    if (active) {
      closeLayout.setClickable(true);
      closeButton.setClickable(true);
      closeButton.setOnClickListener(view -> closeAd());
    } else {
      closeLayout.setClickable(false);
      closeButton.setClickable(false);
    }
  }

  // From the second call on the close button is always enabled; before that it is random
  public void showAdWithRetry() {
    // Trace: the first call raises retryCount to 1 and picks at random, the second raises it to 2
    // and enables the button, and from the third call on the choice is random again.
    if (retryCount < 2) {
      retryCount += 1;
      bindCloseButton(retryCount >= 2 || randomChoice());
    } else {
      bindCloseButton(randomChoice());
    }
  }

  public void applyAdContentLayout(AdContent adContent, float density) {
    View closeContainer
        = findViewById(R.id.close_container);

    // The container is 14 dp larger than the button, so a 30 dp button gets a 44 dp square
    // container.
    setViewDimensions(closeContainer,
        adContent.getCloseButtonSize() + 14,
        density
    );

    View closeButton
        = findViewById(R.id.close_button);

    setViewDimensions(closeButton, adContent.getCloseButtonSize(), density);
  }

  public static void applyMargins(View view,
                                  int margin,
                                  float density
  ) {

    // Views whose layout params have no margins are left unchanged; otherwise the same pixel
    // margin goes on all four sides.
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params
          = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

      int pxMargin
          = Dimensions.dpToPx(margin, density);
      params.setMargins(pxMargin, pxMargin, pxMargin, pxMargin);
      view.requestLayout();
    }
  }

  public String getAdId() {
    return this.adId;
  }

  public void setupInformer() {
    String informerText
        = "Ad by " + config.cabinetName;

    final TextView informerHint =
        findViewById(R.id.infromer_text);

    final View informerView =
        findViewById(R.id.informer_layout);

    // An empty cabinet name hides the whole informer block, so no click handlers are attached.
    if (config.cabinetName.isEmpty()) {
      informerView.setVisibility(View.GONE);
    } else {

      informerHint.setText(informerText);
      informerHint.setVisibility(View.INVISIBLE);

      informerHint.setOnClickListener(v -> {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(config.publisherUrl));
        startActivity(browserIntent);
      });

      final Button informerButton =
          findViewById(R.id.informer_button);

      final InformerPresenter informer = new InformerPresenter(
          informerHint, FullscreenAdActivity.this,
          false
      );

      informerButton.setOnClickListener(v -> {
        // Each click swaps the button's drawable and tag between the two states and then toggles
        // the presenter. Any tag other than "inactive", including none, counts as the first state.
        if ("inactive".equals(informerButton.getTag())) {
          informerButton.setBackground(ContextCompat.getDrawable(FullscreenAdActivity.this,
              R.drawable.ic_action_informer_inactive));
          informerButton.setTag("active");
        } else {
          informerButton.setBackground(ContextCompat.getDrawable(FullscreenAdActivity.this,
              R.drawable.ic_action_informer_active));
          informerButton.setTag("inactive");
        }
        informer.toggle();
      });
    }
  }

  public void setCloseProgress(int progress) {
    final ProgressBar progressBar
        = findViewById(R.id.close_progress_bar);
    progressBar.setProgress(progress);
  }

  /**
   * The width is converted with Dimensions.dpToPx and then applied again through setLayoutParams
   * so the change is picked up.
   */
  public void setViewWidth(
      View view,
      int dp,
      float density
  ) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = Dimensions.dpToPx(dp, density);
    view.setLayoutParams(params);
  }

  public void setViewHeight(
      View view,
      int dp,
      float density
  ) {

    ViewGroup.LayoutParams params = view.getLayoutParams();

    params.height = Dimensions.dpToPx(dp, density);
    view.setLayoutParams(params);
  }

  /**
   * Width and height both get the same dp value, which gives a square view.
   */
  public void setViewDimensions(View view,
                                int dp,
                                float density
  ) {
    setViewWidth(view, dp, density);
    setViewHeight(view, dp, density);
  }

  public void setCloseProgressVisibility(int visibility) {
    final ProgressBar progressBar =
        findViewById(R.id.close_progress_bar);
    progressBar.setVisibility(visibility);
  }

  public void setConfig(AdConfig config) {
    this.config = config;
  }

  public void setAdvertiserName(String advertiserName) {
    final ConstraintLayout advertiserLayout =
        findViewById(R.id.advertiser_container);
    final TextView advertiserText =
        findViewById(R.id.advertiser);

    // An empty name hides the advertiser container. Otherwise only the text is set, and the
    // container keeps its layout visibility.
    if (advertiserName.isEmpty()) {
      advertiserLayout.setVisibility(View.GONE);
    } else {
      advertiserText.setText(advertiserName);
    }
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setupDebugButton() {
    final Button debugButton = findViewById(R.id.debug_button);

    // Outside debug mode the button is hidden and made unclickable, so no menu is ever built.
    if (config.isDebugMode) {
      debugButton.setOnClickListener(v -> {
        PopupMenu popup = new PopupMenu(
            FullscreenAdActivity.this,
            debugButton
        );

        popup.getMenuInflater().inflate(R.menu.debug_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
          String menuItemTitle = String.valueOf(item.getTitle());

          // Returning false tells the menu the click was not handled when there is no ad content
          // to copy.
          if (getAdContent() == null) {
            return false;
          }

          // The menu item is matched by its title against the copy_adm string resource, so the
          // menu and the string must stay the same.
          if (menuItemTitle.equals(
              getResources().getString(R.string.copy_adm)
          )) {
            copyToClipboard(
                getAdContent().getAdm()
            );
          }
          return true;
        });
        popup.show();
      });
    } else {
      debugButton.setVisibility(View.GONE);
      debugButton.setClickable(false);
    }
  }

  public void startCloseCountdown(long millisInFuture) {
    final ConstraintLayout closeLayout
        = findViewById(R.id.close_layout);
    // A positive duration hides the close layout and hands it to a countdown started with step 1.
    // Zero or a negative value skips the countdown and picks the button state at random right
    // away.
    if (millisInFuture > 0) {
      closeLayout.setVisibility(View.INVISIBLE);
      timer = new CloseButtonCountdown(
          this, millisInFuture, 1,
          closeLayout
      );
      timer.start();
    } else {
      bindCloseButton(randomChoice());
    }
  }

  public AdConfig getConfig() {
    return this.config;
  }

  public void setCardRadius(float radius) {
    final CardView cardView = findViewById(R.id.card_view);
    cardView.setRadius(radius);
  }

  public void setupCalcContainer(
      AdContent adContent,
      final float density
  ) {

    final CardView cardView = findViewById(R.id.card_view);
    final LinearLayout calcContainer = findViewById(R.id.calc_container);
    // With a fixed margin the margin is applied now. Otherwise a global-layout listener gets the
    // card view and density and works out the layout after measurement.
    if (adContent.hasFixedMargin()) {
      applyMargins(calcContainer, adContent.getMargin(), density);
    } else {
      calcContainer.getViewTreeObserver().addOnGlobalLayoutListener(
          new CalcContainerLayoutListener(FullscreenAdActivity.this, calcContainer,
              adContent, density, cardView)
      );
    }
  }

  public abstract void closeAd();

  public abstract void startAd();

  public abstract AdContent getAdContent();

  public abstract AdContent getFallbackAdContent();

  /**
   * Returns null by default, so subclasses without extras need not override it.
   */
  public AdExtras getAdExtras() {
    return null;
  }
}
