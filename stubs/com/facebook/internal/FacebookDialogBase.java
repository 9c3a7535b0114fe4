// Stand-in for the Facebook SDK's com.facebook.internal.FacebookDialogBase: a dialog that reports
// its outcome to the callback registered with a CallbackManager.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private final int requestCode;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public final void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(resultOf(data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /** Hands the dialog's outcome to the registered callback, as the SDK's activity result would. */
    protected final void deliver(int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected abstract RESULT resultOf(Intent data);

    public abstract void show(CONTENT content);
}
