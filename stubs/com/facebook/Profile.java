// Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in user's public profile.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;

    private final Uri pictureUri;

    public Profile(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }
}
