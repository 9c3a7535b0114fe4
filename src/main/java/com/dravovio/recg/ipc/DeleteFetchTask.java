/*
 * A shared Runnable that asks ConfigPresenter to fetch configuration when a delete call hits the
 * provider.
 */
package com.dravovio.recg.ipc;

import com.dravovio.recg.ConfigPresenter;

public final class DeleteFetchTask implements Runnable {

    public static final DeleteFetchTask INSTANCE = new DeleteFetchTask();

    @Override
    public final void run() {
        ConfigPresenter.INSTANCE.fetchConfig();
    }
}
