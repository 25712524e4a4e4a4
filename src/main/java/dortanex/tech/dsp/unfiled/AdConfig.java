/*
 * Immutable settings passed along with every set-view event. The tests expect an empty cabinetName
 * to hide the informer and a false isDebugMode to hide the debug button.
 */
package dortanex.tech.dsp.unfiled;

/**
 * What the host app sets for a placement: the informer's cabinet and publisher page, the debug
 * menu and the header's language.
 */
public final class AdConfig {
  public final String cabinetName;

  public final String publisherUrl;

  public final boolean isDebugMode;

  public final String locale;

  public AdConfig(String cabinetName, String publisherUrl, boolean isDebugMode, String locale) {
    this.cabinetName = cabinetName;
    this.publisherUrl = publisherUrl;
    this.isDebugMode = isDebugMode;
    this.locale = locale;
  }
}
