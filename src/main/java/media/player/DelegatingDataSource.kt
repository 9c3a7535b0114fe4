/*
 * Forwards every ExternalDataSource call to the CommonPlayer's proxyHelper, looked up again on
 * each call; buildPlayConfig creates it only while that helper is active.
 */
package media.player

import android.net.Uri
import datasource.ExternalDataSource

internal class DelegatingDataSource(private val outer: CommonPlayer) : ExternalDataSource {
    override fun seek(pos: Long) {
        // The !! throws NullPointerException if the player holds no helper.
        val source = CommonPlayer.getDataSource(outer)!!
        source.seek(pos)
    }

    override fun open(uri: Uri): Long {
        val source = CommonPlayer.getDataSource(outer)!!
        return source.open(uri)
    }

    override fun close() {
        val source = CommonPlayer.getDataSource(outer)!!
        source.close()
    }

    override fun length(): Long {
        val source = CommonPlayer.getDataSource(outer)!!
        return source.length()
    }

    override fun read(dest: ByteArray, offset: Int, limit: Int): Int {
        val source = CommonPlayer.getDataSource(outer)!!
        return source.read(dest, offset, limit)
    }
}
