/*
 * Serves Flutter share requests: a link shared through the Facebook share dialog, a title and link
 * sent as plain text to the package in MESSENGER_PACKAGE, and a check whether that package is
 * installed. Each outcome reaches Flutter as a Boolean through the supplied callback. All three
 * requests need the activity field, which follows the ActivityAware lifecycle. When it is null
 * they return without answering, except that an empty link is refused with false first. For the
 * share dialog, a result fragment on the activity routes the dialog's activity result into the
 * shared CallbackManager, which then invokes the FacebookCallback registered on the dialog.
 */
package app.channel.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.dravovio.feature.prisaza.ActivityResultFragment;
import com.safedk.android.utils.Logger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import fileup.pigeon.ShareKitApi;
import fileup.pigeon.ShareKitSetup;
import app.ext.ActivityResultKt;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessengerSharePlugin implements FlutterPlugin, ShareKitApi.ShareKitHostApi, ActivityAware {
    public static final Companion Companion = new Companion(null);
    /**
     * One CallbackManager for the plugin's lifetime; each share dialog registers against it, and
     * ResultHandler forwards activity results into it.
     */
    public final CallbackManager manager = CallbackManager.Factory.create();
    /**
     * Current host activity, set on attach or reattach and cleared on either kind of detach.
     */
    public Activity activity;
    /**
     * Package name used both to target the share intent and to probe whether it is installed.
     */
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";

    @Override
    public void shareToFacebook(String title, String linkString, ShareKitApi.ShareCallback<Boolean> callback) {
        Intrinsics.checkNotNullParameter(title, "title");
        // An empty link is refused with false before any UI work starts.
        if (linkString.length() == 0) {
            if (callback != null) {
                callback.success(false);
            }
            return;
        }
        // The share dialog needs a FragmentActivity; if the activity is missing or cannot be
        // converted, the call returns without answering the callback.
        FragmentActivity activity = this.activity == null ? null : ActivityResultKt.asFragmentActivity(this.activity);
        if (activity == null) {
            return;
        }
        // When the SDK reports that the dialog cannot show link content, Flutter gets false.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            FacebookDialogBase shareDialog = new ShareDialog(activity);
            Uri mLink = Uri.parse(linkString);
            // The title is used as the share hashtag, not as text in the post.
            final ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(mLink).setShareHashtag(new ShareHashtag.Builder().setHashtag(title).build()).build();
            // Without a result fragment the dialog's result could not reach the callback manager,
            // so the request is refused with false.
            ActivityResultFragment activityResultFragment = ActivityResultKt.getOrCreateResultFragment(activity);
            if (activityResultFragment == null) {
                if (callback != null) {
                    callback.success(false);
                }
                return;
            }
            // The SDK's share request code; the same value keys the fragment callback and is
            // passed to onActivityResult so the manager matches the result to this dialog.
            final int requestCode = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
            // Forwards the dialog's activity result to the Facebook callback manager.
            final class ResultHandler extends Lambda<Unit> implements Function2<Integer, Intent, Unit> {

                public final void onResult(int resultCode, Intent data) {
                    MessengerSharePlugin.this.manager.onActivityResult(requestCode, resultCode, data);
                }

                public ResultHandler() {
                    super(2);
                }

                @Override
                public Unit invoke(Integer resultCode, Intent data) {
                    onResult(resultCode.intValue(), data);
                    return Unit.INSTANCE;
                }
            }

            // Registered before show so that the result is captured when the dialog's activity
            // returns.
            activityResultFragment.registerCallBack(requestCode, new ResultHandler());

            // Success reports true, while errors and cancellation both report false.
            shareDialog.registerCallback(manager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onError(FacebookException error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    if (callback != null) {
                        callback.success(false);
                    }
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    if (callback != null) {
                        callback.success(true);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.success(false);
                    }
                }
            });

            shareDialog.show(content);
        } else if (callback != null) {
            callback.success(false);
        }
    }

    @Override
    public void shareToMessenger(String title, String linkString, ShareKitApi.ShareCallback<Boolean> shareCallback) {
        Intrinsics.checkNotNullParameter(title, "title");
        // Title and link are joined with a space: title "Clip" and link "L" send the text "Clip
        // L".
        if (linkString.length() != 0) {
            // MessageDialog.canShow only decides whether to try; the share itself is a plain
            // ACTION_SEND intent wrapped in a chooser.
            if (MessageDialog.canShow(ShareLinkContent.class)) {
                final Activity activity = this.activity;
                if (activity == null) {
                    return;
                }
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + linkString);
                intent.setType("text/plain");
                intent.setPackage(MESSENGER_PACKAGE);
                startActivityLogged(activity, Intent.createChooser(intent, null));
                // true is reported as soon as the chooser is started, not when the user actually
                // sends anything.
                if (shareCallback != null) {
                    shareCallback.success(true);
                }
            } else if (shareCallback != null) {
                shareCallback.success(false);
            }
        } else if (shareCallback != null) {
            shareCallback.success(false);
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public void checkMessengerInstalled(ShareKitApi.ShareCallback<Boolean> shareCallback) {
        final Activity activity = this.activity;
        if (activity == null) {
            // Without an activity there is no PackageManager to query, and the callback is not
            // answered.
            return;
        }
        try {
            PackageManager pm = activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(pm, "activity.packageManager");

            Intent i = new Intent();
            i.setPackage(MESSENGER_PACKAGE);
            // A non-null ResolveInfo for an intent limited to the package is taken to mean it is
            // installed.
            ResolveInfo info = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (shareCallback != null) {
                shareCallback.success(info != null);
            }
        } catch (Exception e) {
            boolean installed = false;
            if (shareCallback != null) {
                shareCallback.success(installed);
            }

        }

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        ShareKitSetup.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /**
     * The activity reference is cleared for configuration changes and is refreshed when the
     * plugin reattaches.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        ShareKitSetup.setUp(binding.getBinaryMessenger(), null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static void startActivityLogged(Activity activity, Intent intent) {
        // The log line is written on every call, even when intent is null and nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
