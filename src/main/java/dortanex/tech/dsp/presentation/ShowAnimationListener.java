/*
 * Keeps an InformerPresenter's flags in step with a show animation: the view becomes visible and
 * animating is set at start, and at end shown is set and animating cleared.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.animation.Animation;

public final class ShowAnimationListener implements Animation.AnimationListener {
  final InformerPresenter owner;

  public ShowAnimationListener(InformerPresenter presenter) {
    owner = presenter;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // The view must be visible before the animation runs, or the animation itself would not be
    // seen.
    InformerPresenter.viewOf(owner).setVisibility(View.VISIBLE);
    owner.animating = true;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.shown = true;
    owner.animating = false;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
