/*
 * Runs BtResumeDao against a RoomDatabase. The constructor builds two reusable SQL pieces bound to
 * that database: an insert-or-replace adapter for a task key plus its resume blob, and a shared
 * delete statement. deleteByTaskKey borrows the shared statement, binds the key, runs it inside a
 * transaction and hands it back. Calls must come from a thread that is not inside a suspending
 * transaction.
 */
package app.download.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class BtResumeDaoImpl
  implements BtResumeDao
{
  public final RoomDatabase db;
  public final EntityInsertionAdapter<DbBtResumeData> insertionAdapter;
  public final SharedSQLiteStatement deleteStatement;
  
  public BtResumeDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<DbBtResumeData>(db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DbBtResumeData value) {
        // Parameters are bound by position in the order of the INSERT column list, task_key first;
        // a null key or blob is written as SQL NULL.
        if (value.getTaskKey() == null) {
          statement.bindNull(1);
        }
        else {
          statement.bindString(1, value.getTaskKey());
        }
        if (value.getResumeData() == null) {
          statement.bindNull(2);
        }
        else {
          statement.bindBlob(2, value.getResumeData());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbBtResumeData` (`task_key`,`resume_data`) VALUES (?,?)";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DbBtResumeData WHERE task_key = ?";
      }
    };
  }
  
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
  
  @Override
  public void deleteByTaskKey(final String taskKey) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement acquire = this.deleteStatement.acquire();
    // A null taskKey is bound as NULL, and since task_key = NULL is never true in SQL, that call
    // deletes nothing.
    if (taskKey == null) {
      acquire.bindNull(1);
    }
    else {
      acquire.bindString(1, taskKey);
    }
    this.db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    }
    finally {
      this.db.endTransaction();
      // Releasing in the finally block, after endTransaction, returns the shared statement even
      // when the delete throws, so the next call can acquire it again.
      this.deleteStatement.release(acquire);
    }
  }
}
