/*
 * Builds a new LargestVideoListLiveData instance each time it is invoked.
 */
package com.dravovio.md.datamanager.impl

internal object LargestVideoListFactory : () -> LargestVideoListLiveData {
    override fun invoke(): LargestVideoListLiveData {
        return LargestVideoListLiveData()
    }
}
