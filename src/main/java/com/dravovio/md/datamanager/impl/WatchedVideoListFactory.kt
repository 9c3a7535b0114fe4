/*
 * Supplies a new WatchedVideoListLiveData per call, each loading its own list.
 */
package com.dravovio.md.datamanager.impl

val watchedVideoListFactory: () -> WatchedVideoListLiveData = { WatchedVideoListLiveData() }
