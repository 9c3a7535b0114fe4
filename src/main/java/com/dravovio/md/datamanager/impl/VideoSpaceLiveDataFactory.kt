/*
 * Supplies a new VideoSpaceLiveData per call, each with its own state.
 */
package com.dravovio.md.datamanager.impl

val videoSpaceLiveDataFactory: () -> VideoSpaceLiveData = { VideoSpaceLiveData() }
