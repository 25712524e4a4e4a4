/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 is 4.5, giving 5.
 */
package util;

public final class Dimensions {
  private Dimensions() {
  }

  public static int dpToPx(int dp, float density) {
    return Math.round(dp * density);
  }
}
