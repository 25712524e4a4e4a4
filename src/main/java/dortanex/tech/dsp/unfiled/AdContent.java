/*
 * Wraps one ad's JSON object and reads each setting on demand through org.json's opt methods, so a
 * missing key yields a default instead of an exception. Nested objects come back as
 * DisplayOptions, Position and Companion wrappers, or null when the key is absent or not an
 * object; the screens, the presenter and the timers all read through these getters.
 */
package dortanex.tech.dsp.unfiled;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad, read from its JSON with one key per member. Close delay and skip offset are seconds,
 * story duration and next button delay milliseconds, sizes, margins and radius dp.
 */
public final class AdContent {
  private final JSONObject json;

  /**
   * Malformed JSON throws here; after that no getter throws.
   */
  public AdContent(String json) throws JSONException {
    this.json = new JSONObject(json);
  }

  public String getAdm() {
    // A missing string key reads as the empty string.
    return json.optString("adm");
  }

  public String getType() {
    return json.optString("type");
  }

  public String getClickUrl() {
    return json.optString("clickUrl");
  }

  public String getAdvertiser() {
    return json.optString("advertiser");
  }

  public int getCloseButtonSize() {
    // Defaults: 30 for closeButtonSize, 0 for the other numbers.
    return json.optInt("closeButtonSize", 30);
  }

  public boolean hasFixedMargin() {
    return json.optBoolean("fixedMargin");
  }

  public int getMargin() {
    return json.optInt("margin");
  }

  public int getWidth() {
    return json.optInt("width");
  }

  public int getHeight() {
    return json.optInt("height");
  }

  public boolean isSkippable() {
    return json.optBoolean("skippable");
  }

  public float getSkipOffset() {
    return (float) json.optDouble("skipOffset", 0);
  }

  public float getCloseDelay() {
    return (float) json.optDouble("closeDelay", 0);
  }

  public boolean isBackEnabled() {
    // Back stays enabled unless the JSON sets false.
    return json.optBoolean("backEnabled", true);
  }

  public long getStoryDuration() {
    return json.optLong("storyDuration");
  }

  public long getNextButtonDelay() {
    return json.optLong("nextButtonDelay");
  }

  public DisplayOptions getDisplayOptions() {
    JSONObject options = json.optJSONObject("displayOptions");
    return options == null ? null : new DisplayOptions(options);
  }

  public Position getCloseButtonPosition() {
    return position("closeButtonPosition");
  }

  public Position getHeaderPosition() {
    return position("headerPosition");
  }

  public Position getNextButtonPosition() {
    return position("nextButtonPosition");
  }

  public Companion getCompanion() {
    JSONObject companion = json.optJSONObject("companion");
    return companion == null ? null : new Companion(companion);
  }

  private Position position(String key) {
    JSONObject position = json.optJSONObject(key);
    return position == null ? null : new Position(position);
  }

  public static final class DisplayOptions {
    private final JSONObject json;

    DisplayOptions(JSONObject json) {
      this.json = json;
    }

    public int getCardRadius() {
      return json.optInt("cardRadius");
    }
  }

  public static final class Position {
    private final JSONObject json;

    Position(JSONObject json) {
      this.json = json;
    }

    public String getVertical() {
      // With an empty object both defaults apply, top and center, which positionView reads as top
      // edge, horizontally centered.
      return json.optString("vertical", "top");
    }

    public String getHorizontal() {
      return json.optString("horizontal", "center");
    }

    public int getMargin() {
      return json.optInt("margin");
    }
  }

  public static final class Companion {
    private final JSONObject json;

    Companion(JSONObject json) {
      this.json = json;
    }

    public String getContent() {
      // Unlike the other string getters, a missing content yields null, not the empty string.
      return json.optString("content", null);
    }
  }
}
