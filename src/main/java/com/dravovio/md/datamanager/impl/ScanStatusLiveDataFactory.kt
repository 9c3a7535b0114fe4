/*
 * Supplies a new MutableLiveData of RefreshState with no value on each invocation.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import app.query.RefreshState

internal object ScanStatusLiveDataFactory: () -> MutableLiveData<RefreshState> {
    override fun invoke(): MutableLiveData<RefreshState> {
        return MutableLiveData()
    }
}
