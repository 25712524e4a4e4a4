/*
 * Fades the informer view in or out on each toggle, 300 ms either way, starting from the shown
 * flag given at construction; toggle reads shown to pick the direction and animating to ignore
 * clicks, and never writes either.
 */
package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows and hides the informer's text with a fade; the animation listeners keep its state.
 */
public final class InformerPresenter {
  private final View view;

  boolean shown;

  boolean animating;

  public InformerPresenter(View view, Context context, boolean shown) {
    this.view = view;
    this.shown = shown;
  }

  public static View viewOf(InformerPresenter presenter) {
    return presenter.view;
  }

  /**
   * Ignored while an animation runs.
   */
  public void toggle() {
    if (animating) {
      return;
    }
    // Shown fades from opaque to clear, hidden from clear to opaque.
    Animation animation = shown ? new AlphaAnimation(1f, 0f) : new AlphaAnimation(0f, 1f);
    animation.setDuration(300);
    animation.setAnimationListener(shown
        ? new HideAnimationListener(this) : new ShowAnimationListener(this));
    view.startAnimation(animation);
  }
}
