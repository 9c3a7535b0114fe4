/*
 * Supplies a new AllVideoListLiveData instance on each call.
 */
package com.dravovio.md.datamanager.impl

internal val allVideoListFactory: () -> AllVideoListLiveData = { AllVideoListLiveData() }
