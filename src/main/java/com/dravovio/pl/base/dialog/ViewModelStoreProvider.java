/*
 * Zero-argument Kotlin function whose shared instance is passed to lazy initializers. Each invoke
 * returns a new ViewModelStore, so every BaseDialog gets its own store.
 */
package com.dravovio.pl.base.dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    
    static final ViewModelStoreProvider instance = new ViewModelStoreProvider();

    ViewModelStoreProvider() {
        super(0);
    }

    @NonNull
    @Override
    public final ViewModelStore invoke() {
        return new ViewModelStore();
    }
}
