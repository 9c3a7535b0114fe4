/*
 * Keeps a running total for each action name. Each report adds a delta on an IO coroutine, keeps
 * the record in memory after its first database load, writes it back, then passes the new total to
 * the callbacks registered for that action.
 */
package app.actionrecord

import com.dravovio.lst.LocalStatDatabase
import kotlinx.coroutines.launch

object LocalStatistics {

    private val listenersByAction: MutableMap<String, MutableList<ActionCallback>> by lazy {
        mutableMapOf<String, MutableList<ActionCallback>>()
    }

    private val statsByAction: MutableMap<String, ActionRecord> by lazy {
        mutableMapOf<String, ActionRecord>()
    }

    fun recordTime(action: String, delta: Long) {
        report(action, delta)
    }

    fun reportTime(action: String, delta: Long) {
        report(action, delta)
    }

    fun report(action: String, delta: Long) {
        IoScopeHolder.Instance.ioScope.launch {
            val stat = loadStat(action)
            // The cached record is changed in place, so later reports add to the same object and
            // do not re-read the database.
            stat.value += delta
            stat.utime = System.currentTimeMillis()
            LocalStatDatabase.getInstance().actionRecordDao().insert(stat)
            synchronized(listenersByAction) {
                for (l in listeners(action)) {
                    l.accept(action, stat.value)
                }
            }
        }
    }

    private fun loadStat( action: String): ActionRecord {
        return statsByAction.getOrPut(action) {
            // An action with no stored row starts at a total of 0.
            LocalStatDatabase.getInstance().actionRecordDao().query(action) ?: ActionRecord(action, 0L, System.currentTimeMillis())
        }
    }

    private fun listeners(action: String): MutableList<ActionCallback> =
        listenersByAction.getOrPut(action) { mutableListOf() }

}
