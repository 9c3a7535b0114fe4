/*
 * Mutable holder that ties an ad source, placement id, controller and type together; the fields
 * are public and each getter only returns its field.
 */
package lifecycle;

import source.AdSource;
import session.AdController;

public class AdData {
  public AdSource source;
  public String placementId;
  public AdController ad;
  public String type;

  public AdSource getSource() {
    return this.source;
  }

  public String getPlacementId() {
    return this.placementId;
  }

  public AdController getAd() {
    return this.ad;
  }

  public String getType() {
    return this.type;
  }
}
