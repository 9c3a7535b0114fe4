/*
 * A shared Runnable that asks ConfigPresenter to fetch configuration when an insert call hits the
 * provider.
 */
package com.dravovio.recg.ipc;

import com.dravovio.recg.ConfigPresenter;

public final class InsertFetchTask implements Runnable {

    public static final InsertFetchTask INSTANCE = new InsertFetchTask();

    @Override
    public final void run() {
        ConfigPresenter.INSTANCE.fetchConfig();
    }
}
