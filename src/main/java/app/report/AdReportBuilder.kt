package app.report

import com.dravovio.app.bean.AscribeInfo
import com.dravovio.app.bean.ItemInfo

/**
 * The extras the player's ad requests carry: the playing net-disk item and who it is ascribed to.
 * Absent values are left out.
 */
object AdReportBuilder {

    @JvmStatic
    fun build(itemInfo: ItemInfo?, ascribeInfo: AscribeInfo?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        if (itemInfo != null) {
            map["item_id"] = itemInfo.item_id
            map["tpid"] = itemInfo.tpid.toString()
        }
        if (ascribeInfo != null) {
            map["user_type"] = ascribeInfo.userType
            map["from"] = ascribeInfo.from
        }
        return map
    }
}
