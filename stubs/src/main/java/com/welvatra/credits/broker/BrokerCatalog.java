// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import java.util.List;

/** A loaded broker catalogue: its offers in file order. */
public record BrokerCatalog(List<BrokerOffer> offers) {
}
