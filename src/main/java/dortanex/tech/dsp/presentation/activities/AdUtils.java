/*
 * Holds static helpers only; neither class can be instantiated. Browser.open hands a url to
 * whatever app handles ACTION_VIEW and turns a missing handler into a false result instead of an
 * exception.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdUtils {
  private AdUtils() {
  }

  public static final class Browser {
    private Browser() {
    }

    /**
     * Returns false when no app can open the url.
     */
    public static boolean open(Context context, String url) {
      try {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
      } catch (ActivityNotFoundException e) {
        return false;
      }
    }
  }
}
