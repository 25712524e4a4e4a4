/*
 * Keeps an InformerPresenter's flags in step with a hide animation: animating is set when it
 * starts, and when it ends shown and animating are cleared and the presenter's view turns
 * invisible.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
  final InformerPresenter owner;

  public HideAnimationListener(InformerPresenter presenter) {
    owner = presenter;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    owner.animating = true;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.shown = false;
    owner.animating = false;
    // INVISIBLE, unlike GONE, keeps the view's layout space, so nearby views do not shift.
    InformerPresenter.viewOf(owner).setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
