package com.dravovio.ff.app.player.core.controller.dialog;

import android.content.Context;
import android.view.Gravity;

import ci.BaseLayer;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A receiver dialog that is not a side menu: shown in the middle of the screen.
 */
public abstract class BaseControllerDialog extends BaseMenuControllerDialog {

    public BaseControllerDialog(Context context) {
        super(context);
    }

    public BaseControllerDialog(Context context, BaseLayer receiverDelegate) {
        super(context, receiverDelegate);
    }

    public BaseControllerDialog(Context context, BaseLayer receiverDelegate, int mask, DefaultConstructorMarker marker) {
        super(context, receiverDelegate, mask, marker);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
