/*
 * Runs the action record queries directly against a Room database through prepared SQLite
 * statements. A write goes through an insertion adapter that binds the three columns and replaces
 * any row with the same action, inside its own transaction. A read acquires a pooled query, binds
 * the key and maps at most the first cursor row back into a record.
 */
package app.actionrecord;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * 操作记录dao实现类
 **/
@SuppressWarnings({"unchecked", "deprecation"})
public final class ActionRecordDaoImpl implements ActionRecordDao {

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ActionRecord> __insertionAdapterOfActionRecord;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByAction;

    public ActionRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Binds columns by position in the order of the INSERT column list: 1 action, 2 value, 3
        // utime.
        this.__insertionAdapterOfActionRecord = new EntityInsertionAdapter<ActionRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ActionRecord value) {
                if (value.getAction() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAction());
                }
                stmt.bindLong(2, value.getValue());
                stmt.bindLong(3, value.getUtime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ActionRecord` (`action`,`value`,`utime`) VALUES (?,?,?)";
            }

        };
        this.__preparedStmtOfDeleteByAction = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ActionRecord WHERE `action` = ?";
            }
        };
    }

    @Override
    public void insert(ActionRecord action) {
        this.__db.assertNotSuspendingTransaction();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; otherwise the insert is rolled back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfActionRecord.insert(action);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }


    public ActionRecord query(String action) {
        ActionRecord actionRecord;
        String sql = "SELECT * FROM ActionRecord WHERE `action` = ?";
        // Acquires a pooled query with one argument slot; release in the finally block hands it
        // back even when reading throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (action == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, action);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(cursor, "action");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int _cursorIndexOfUtime = CursorUtil.getColumnIndexOrThrow(cursor, "utime");
            // The primary key means at most one row can match; an empty result gives null rather
            // than an exception.
            if (cursor.moveToFirst()) {
                String _actionTmp;
                if (cursor.isNull(_cursorIndexOfAction)) {
                    _actionTmp = null;
                } else {
                    _actionTmp = cursor.getString(_cursorIndexOfAction);
                }
                long _actionTmp1 = cursor.getLong(_cursorIndexOfValue);
                long _actionTmp3 = cursor.getLong(_cursorIndexOfUtime);
                // A NULL action column would make this constructor throw, since it rejects a null
                // action.
                actionRecord = new ActionRecord(_actionTmp, _actionTmp1, _actionTmp3);
            } else {
                actionRecord = null;
            }
            return actionRecord;
        } finally {
            cursor.close();
            query.release();
        }
    }


    // No type converters are needed because every column is a String or a long.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
