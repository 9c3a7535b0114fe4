// Stand-in for the AdMob Facebook mediation adapter (com.google.ads.mediation:facebook, not served):
// its adapter class, named only as the key of a network extras bundle.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
