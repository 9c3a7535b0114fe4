/*
 * Translates the asynchronous result of a URL check into a FileInfo2 reply for Flutter. It maps
 * the numeric result code to a ResultCode and copies the content length, content type, task key,
 * suggested name and message.
 */
package com.dravovio.app.plugin;

import app.download2.CheckResult;

import kotlin.Unit;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CheckResultCallback extends Lambda implements Function1 {
    private final Messages.Callback2<Messages.FileInfo2> callback;

    public CheckResultCallback(Messages.Callback2<Messages.FileInfo2> resultCallback) {
        super(1);
        this.callback = resultCallback;
    }

    public final void onCheckResult(CheckResult param) {
        Intrinsics.checkNotNullParameter(param, "checkResult");
        int code = param.getResultCode();
        // Mapping: -2 gives NOT_INSTALL_BT, -1 gives CHECK_FAIL and 10001 gives EXIST. Every other
        // code, 10000 included, gives OK; for example, 10000 fails the first half of the && test
        // and falls through to OK.
        Messages.ResultCode resultCode = code != -2 ? code != -1 ? code != 10000 && code == 10001 ? Messages.ResultCode.EXIST : Messages.ResultCode.OK
                : Messages.ResultCode.CHECK_FAIL
            : Messages.ResultCode.NOT_INSTALL_BT;
        // The callback is checked only after the code is mapped, and a null callback throws here.
        Intrinsics.checkNotNull(callback);
        // The message is converted with toString, so a null message fails while the reply is being
        // built.
        callback.success(new Messages.FileInfo2.FileInfoBuilder()
            .setContentLength(param.getContentLength())
            .setContentType(param.getContentType())
            .setResultCode(resultCode)
            .setTaskKey(param.getTaskKey())
            .setSuggestName(param.getSuggestName())
            .setResultMsg(param.getResultMsg().toString())
            .build());
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a CheckResult; any other type fails the cast.
        onCheckResult((CheckResult) obj);
        return Unit.INSTANCE;
    }
}
