package com.dravovio.pl.base.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.dravovio.app.AppStartup;

/**
 * The equalizer opened from the player's settings (showDialogFragment, full screen); the
 * on/off switch is kept in the "equalizer" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerDialogFragmentTest {

    @Test
    public void switchIsKeptInThePreferences() {
        Application app = RuntimeEnvironment.getApplication();
        AppStartup.runInitializers();
        // the user's own band levels of an earlier session (style 0), the equalizer off
        com.dravovio.app.ui.PlayerLaunch.saveEqualizerBands(false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);

        EqualizerDialogFragment dialog = EqualizerDialogFragment.newInstance(false);
        dialog.showDialogFragment(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getFullScreen());

        dialog.getBinding().switchEqualizer.setChecked(true);
        assertTrue(app.getSharedPreferences("equalizer", Context.MODE_PRIVATE).getBoolean("enabled", false));
        assertEquals(app.getString(com.dravovio.app.android.R.string.video_on), dialog.getBinding().tvSwitch.getText().toString());
    }
}
