/*
 * Supplies a fresh, empty MutableLiveData for refresh states on each call.
 */
package com.dravovio.md.datamanager.impl

import app.query.RefreshState
import androidx.lifecycle.MutableLiveData

val liveDataProvider: () -> MutableLiveData<RefreshState> = { MutableLiveData() }
