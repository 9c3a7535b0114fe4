// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.Ad.
package com.facebook.ads;

public interface Ad {
}
