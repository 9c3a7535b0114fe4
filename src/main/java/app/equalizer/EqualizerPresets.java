/*
 * Restores five equalizer band levels saved in the "equalizer" preferences file under keys slide1
 * to slide5, mapping slideN to band N-1.
 */
package app.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;

import kotlin.jvm.internal.Intrinsics;

public final class EqualizerPresets {
    public static final void loadBandLevels(Equalizer equalizer, Context context) {
        Intrinsics.checkNotNullParameter(equalizer, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 is private mode; a missing key yields level 0, so unsaved bands are reset flat.
        SharedPreferences sharedPreferences = context.getSharedPreferences("equalizer", 0);
        // If one setBandLevel call fails, for example on a band index the effect lacks, the
        // remaining bands are skipped, and bands already set keep their new level.
        try {
            equalizer.setBandLevel((short) 0, (short) sharedPreferences.getInt("slide1", 0));
            equalizer.setBandLevel((short) 1, (short) sharedPreferences.getInt("slide2", 0));
            equalizer.setBandLevel((short) 2, (short) sharedPreferences.getInt("slide3", 0));
            equalizer.setBandLevel((short) 3, (short) sharedPreferences.getInt("slide4", 0));
            equalizer.setBandLevel((short) 4, (short) sharedPreferences.getInt("slide5", 0));
        } catch (Exception ignored) {
            // band level failures are ignored
        }
    }
}
