package app.calbedor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import app.connection.Log2;

import platform.android.Lifecycle2;

/**
 * The open database and the started flag are static, so every instance shares one connection and
 * one state.
 */
public class AuthDataStorage extends SQLiteOpenHelper implements Lifecycle2 {
    public static final TSerializer serializer = new TSerializer(new TCompactProtocol.Factory());
    public static final TDeserializer deserializer = new TDeserializer(new TCompactProtocol.Factory());
    public static SQLiteDatabase database = null;
    
    public static boolean started = false;
    
    public AuthDataStorage (final Context context) {
        // Version 1; raising it runs onUpgrade, which drops every stored auth record.
        super(context, "knownDeviceData.db", null, 1);
        started = false;
    }

    @Override
    public synchronized boolean isStarted() {
        return started;
    }
    
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
    }
    
    public void onUpgrade(final SQLiteDatabase db, final int a, final int b) {
        // Upgrades keep no data: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");
        this.onCreate(db);
    }
    
    @Override
    public synchronized void start() {
        try {
            // Reopening closes the helper first so a second start does not leave the previous
            // handle open.
            if (AuthDataStorage.database != null) {
                this.close();
            }
            AuthDataStorage.database = this.getWritableDatabase();
            // Caps the file at 10485760 bytes, which is 10 MiB.
            AuthDataStorage.database.setMaximumSize(10485760L);
            started = true;
        }
        catch (Exception ex) {
            Log2.error("AuthDataStorageProviderImpl", "Error occured attempting to open databse", ex);
        }
    }
    
    @Override
    public synchronized void stop() {
        try {
            this.close();
        }
        catch (Exception ex) {
            Log2.error("AuthDataStorageProviderImpl", "Unable to close database!", ex);
        }
        // Cleared even when close throws, so callers never see a handle that was half closed.
        AuthDataStorage.database = null;
        started = false;
    }
}
