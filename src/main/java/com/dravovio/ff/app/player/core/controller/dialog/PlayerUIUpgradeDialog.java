/*
 * Shows a dialog that invites the user to upgrade, with a close button and an upgrade button. It
 * records an analytics event for the impression and for each button press. The view binding comes
 * from the dialog's root view through a property delegate. The upgrade button reads a deep link
 * and an optional package name from remote config, falling back to the running app's store page.
 * It opens the link only when some activity can handle the resulting VIEW intent. The close
 * listener given at construction runs on dismissal once show has attached it.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.dravovio.app.android.R;
import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.LayoutPlayerUiDialogUpgradeBinding;
import com.safedk.android.utils.Logger;

import viewbinding.BindingDelegates;


import analytics.EventTracker;

import kotlin.reflect.KProperty;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;

import app.config4.ConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class PlayerUIUpgradeDialog extends BaseDialog {

  /**
   * Holds the single property reference that bindingDelegate.getValue receives as its property
   * argument in getBinding.
   */
  public static final /* synthetic */ KProperty<Object>[] $$delegatedProperties;

  static {
    KProperty<Object>[] kProperty = new KProperty[1];
    kProperty[0] = Reflection.property1(
        new PropertyReference1Impl(
            PlayerUIUpgradeDialog.class,
            "binding",
            "getBinding()Lcom/player/ui/databinding/LayoutPlayerUiDialogUpgradeBinding;",
            0
        )
    );
    $$delegatedProperties = kProperty;
  }

  private final ViewBindingProperty bindingDelegate;
  /**
   * The dismiss listener set in show reads this through getCloseListener when the dialog closes. A
   * later setCloseListener therefore takes effect even after show.
   */
  private Function0<Unit> closeListener;
  private final int layoutId;

  public PlayerUIUpgradeDialog(
      Context context,
      Function0<Unit> closeListener
  ) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(closeListener, "closeListener");
    this.closeListener = closeListener;
    this.layoutId = R.layout.layout_player_ui_dialog_upgrade;
    this.bindingDelegate = BindingDelegates.viewBinding(
        this,
        UtilsKt.emptyVbCallback(),
        new Function1<BaseDialog, LayoutPlayerUiDialogUpgradeBinding>() {
          @Override
          public LayoutPlayerUiDialogUpgradeBinding invoke(BaseDialog dialog) {
            return LayoutPlayerUiDialogUpgradeBinding.bind(
                BindingDelegates.rootView(
                    dialog
                ));
          }
        }
    );
  }

  private final boolean isExistIntent(Context context, Intent intent) {
    List<ResolveInfo> queryIntentActivities = context.getPackageManager()
        .queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
    Intrinsics.checkNotNullExpressionValue(
        queryIntentActivities,
        "packageManager.queryInte\u2026geManager.GET_ACTIVITIES)"
    );
    // Any resolvable activity is enough. An empty list means nothing can handle the intent, and
    // launchApp then starts nothing.
    return queryIntentActivities.size() > 0;
  }

  private final void launchApp(Context context, String packageName, String linkUrl) {
    // Without a link there is nothing to open. An empty package is allowed and simply leaves the
    // intent unrestricted, so any matching app may handle it.
    if (TextUtils.isEmpty(linkUrl)) {
      return;
    }
    Intent intent = new Intent("android.intent.action.VIEW");
    if (!TextUtils.isEmpty(packageName)) {
      intent.setPackage(packageName);
    }
    intent.setData(Uri.parse(linkUrl));
    // Resolution is checked first so startActivity is only called for an intent something can
    // handle. Any exception from either step is printed and swallowed instead of propagating out
    // of the click.
    try {
      if (isExistIntent(context, intent)) {
        startActivitySafely(context, intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Logs the call through SafeDK before starting the activity.
  public static void startActivitySafely(
      Context context,
      Intent intent
  ) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  @Override
  public LayoutPlayerUiDialogUpgradeBinding getBinding() {
    return (LayoutPlayerUiDialogUpgradeBinding) bindingDelegate.getValue(
        (BaseDialog) this, $$delegatedProperties[0]
    );
  }

  public final Function0<Unit> getCloseListener() {
    return this.closeListener;
  }

  @Override
  public int getLayoutId() {
    return this.layoutId;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    // dismiss runs first, which fires the close listener installed in show, and only then is the
    // close action tracked.
    getBinding().ivClose.setOnClickListener(view -> {
          dismiss();
          EventTracker.trackEvent(
              "encrypt_play_guide",
              TuplesKt.to("act", "close")
          );
        }
    );
    getBinding().btnUpgrade.setOnClickListener(view -> {
          // If the config entry has no deeplink, the app's own store page is used. A missing
          // package gives no package restriction in launchApp.
          String string = ConfigManager.instance.getFunction("player_ui", "upgrade")
              .getString("deeplink", shareLine());
          String string2 = ConfigManager.instance.getFunction("player_ui", "upgrade")
              .getString("package", "");
          Context context = getContext();
          Intrinsics.checkNotNullExpressionValue(context, "context");
          // The upgrade button does not dismiss the dialog, so it stays open after the link is
          // launched.
          launchApp(context, string2, string);
          EventTracker.trackEvent(
              "encrypt_play_guide",
              TuplesKt.to("act", "upgrade")
          );
        }
    );
    // Records the impression each time the views are set up, separately from the two button
    // events.
    EventTracker.trackEvent(
        "encrypt_play_guide",
        TuplesKt.to("act", "imp")
    );
  }

  public final void setCloseListener(Function0<Unit> closeListener) {
    Intrinsics.checkNotNullParameter(closeListener, "<set-?>");
    this.closeListener = closeListener;
  }

  public final String shareLine() {
    return Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", getContext().getPackageName());
  }

  @Override
  public void show() {
    super.show();
    // The listener is attached only after super.show, so it is not in place before the first show.
    // Each call to show replaces the previous dismiss listener rather than adding a second one.
    setOnDismissListener(
        (dialog -> getCloseListener()
            .invoke()
        )
    );
  }
}
