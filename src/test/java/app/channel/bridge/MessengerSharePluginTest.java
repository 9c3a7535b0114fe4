package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import fileup.pigeon.ShareKitSetup;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** LinkBoxShareKitApi through MessengerSharePlugin on a Flutter page: Messenger by ACTION_SEND to its package, Facebook by the share dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessengerSharePluginTest {
    private static FlutterFragmentActivity page() {
        FlutterFragmentActivity activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        activity.getFlutterEngine().getPlugins().add(new MessengerSharePlugin());
        return activity;
    }

    @Test
    public void linkIsSentToAnInstalledMessenger() {
        FlutterFragmentActivity activity = page();
        FlutterEngine engine = activity.getFlutterEngine();
        Map<?, ?> before = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.LinkBoxShareKitApi.checkMessengerAppInstalledForShare", ShareKitSetup.getCodec());
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = MessengerSharePlugin.MESSENGER_PACKAGE;
        messenger.activityInfo.name = "ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage(MessengerSharePlugin.MESSENGER_PACKAGE), messenger);

        Map<?, ?> after = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.LinkBoxShareKitApi.checkMessengerAppInstalledForShare", ShareKitSetup.getCodec());
        Map<?, ?> shared = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.LinkBoxShareKitApi.shareToMessenger", ShareKitSetup.getCodec(), "Look at this", "https://example.com/s/1");

        assertEquals(false, before.get("result"));
        assertEquals(true, after.get("result"));
        assertEquals(true, shared.get("result"));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MessengerSharePlugin.MESSENGER_PACKAGE, send.getPackage());
        assertEquals("Look at this https://example.com/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookShareAndEmptyLinks() {
        FlutterEngine engine = page().getFlutterEngine();

        Map<?, ?> shared = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.LinkBoxShareKitApi.shareToFacebook", ShareKitSetup.getCodec(), "#FileUp", "https://example.com/s/1");
        Map<?, ?> empty = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.LinkBoxShareKitApi.shareToFacebook", ShareKitSetup.getCodec(), "#FileUp", "");

        assertEquals(true, shared.get("result"));
        assertEquals(false, empty.get("result"));
    }
}
