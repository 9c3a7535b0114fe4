// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.MaxReward.
package com.applovin.mediation;

public interface MaxReward {
}
