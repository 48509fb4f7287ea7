/*
 * Adds nothing to iu0: its only constructor passes the given parent straight to the superclass
 * constructor.
 */
package unnamed;

import ads_mobile_sdk.iu0;

public final class AdBridge extends iu0 {
  public AdBridge(ads_mobile_sdk.ku0 parent) {
    super(parent);
  }
}
