/*
 * Holds the local Couchbase Lite database that SyncSugarRecord mirrors contacts and accounts into
 * when the cloud backup is on. The database is opened lazily by startSync, and only for a user who
 * has cloud credentials, so devices without the cloud never load the database engine.
 */
package com.lannedor.mbank.db;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.util.AppPref;

import android.text.TextUtils;

public class SyncDatabase {

    private static final String DATABASE_NAME = "mbank_sync";

    public static final SyncDatabase instance = new SyncDatabase();

    private Database database;

    private SyncDatabase() {
    }

    public static SyncDatabase getInstance() {
        return instance;
    }

    /**
     * A registered user of a build with the cloud feature can ask the server for cloud
     * credentials.
     */
    public static boolean isReadyForCloudRegister() {
        return MBankApplication.appContext.getResources().getBoolean(R.bool.cloud_enabled)
                && SettingManager.getInstance().isRegisterDone();
    }

    /**
     * True when the cloud is switched on and the server has named the cloud user, whose name
     * tags every document.
     */
    public static boolean isValidForCloudConnection() {
        return AppPref.isCloudEnabled()
                && !TextUtils.isEmpty(AppPref.getCloudUsername());
    }

    /**
     * Opens the sync database for a user with a valid cloud connection; a failure is logged and
     * leaves the database closed, so later saves only touch the local tables.
     */
    public static void startSync() {
        if (!isValidForCloudConnection())
            return;
        try {
            instance.open();
        } catch (Throwable e) {
            AppLog.logE("SyncDatabase", String.valueOf(e));
        }
    }

    private synchronized Database open() throws CouchbaseLiteException {
        if (database == null)
            database = new Database(DATABASE_NAME, new DatabaseConfiguration(MBankApplication.appContext));
        return database;
    }

    /** Null when the document is missing or the database engine cannot be opened. */
    public Document getDocument(String id) {
        try {
            return open().getDocument(id);
        } catch (CouchbaseLiteException | LinkageError e) {
            return null;
        }
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        open().save(document);
    }

    public void delete(Document document) throws CouchbaseLiteException {
        open().delete(document);
    }
}
