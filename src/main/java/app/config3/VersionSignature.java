/*
 * Turns the app's installed version name, read once from the package manager at construction, into
 * a config key.
 */
package app.config3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.config4.KeyedConfig;

public final class VersionSignature implements KeyedConfig {
    public final String versionName;

    public VersionSignature(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.versionName = versionName;
    }

    @Override
    public String getKey() {
        // If the package lookup failed or gave no name, versionName is null and the key becomes
        // ____signaturenull.
        return "____signature" + versionName;
    }
}
