// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.rewarded.RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
