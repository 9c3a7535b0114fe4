/*
 * A no-argument Kotlin function that fetches DlnaManager's current device controller and throws if
 * it is null; handed to lazy, it runs on a route controller's first session access, so a missing
 * controller fails then rather than at construction.
 */
package com.dravovio.tv.provider;

import app.dlna.DeviceController;
import app.dlna.DlnaManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionSupplier extends Lambda<DeviceController> implements Function0<DeviceController> {
    public static final SessionSupplier INSTANCE = new SessionSupplier();

    @Override
    public final DeviceController invoke() {
        DeviceController controller = DlnaManager.Companion.get().getController();
        Intrinsics.checkNotNull(controller);
        return controller;
    }

    public SessionSupplier() {
        super(0);
    }
}
