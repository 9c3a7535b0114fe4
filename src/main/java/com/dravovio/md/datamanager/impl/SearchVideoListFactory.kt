/*
 * Supplies a new, separate search-result LiveData on each invocation.
 */
package com.dravovio.md.datamanager.impl

internal object SearchVideoListFactory : Function0<SearchVideoLiveData> {
    override fun invoke(): SearchVideoLiveData {
        return SearchVideoLiveData()
    }
}
