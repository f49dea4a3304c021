/*
 * Copies the local contact and account rows into the sync database once after the cloud is
 * switched on. MainActivity clears the copied flag when the cloud is enabled again, so the next
 * call copies everything anew.
 */
package com.lannedor.mbank.db;

import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.SyncSugarRecord;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.orm.SugarRecord;

import java.util.List;

public class MigrateDB {

    /**
     * The preference AppPref.setContactsCopiedInSyncDB writes.
     */
    private static final String CONTACTS_COPIED_KEY = "ContactsCopiedInSyncDB";

    private MigrateDB() {
    }

    /**
     * Does nothing without a cloud connection or when the rows were copied already. A row that
     * fails is skipped; the flag is set only after every table was walked.
     */
    public static synchronized void syncSqliteAndSyncDB() {
        if (!SyncDatabase.isValidForCloudConnection() || SharedPreferencesUtil.loadBoolean(CONTACTS_COPIED_KEY, false))
            return;
        try {
            copy(SugarRecord.listAll(People.class));
            copy(SugarRecord.listAll(PeopleEntities.class));
            copy(SugarRecord.listAll(AccountCard.class));
            AppPref.setContactsCopiedInSyncDB(true);
        } catch (Exception e) {
            AppLog.logE("MigrateDB", String.valueOf(e));
        }
    }

    private static void copy(List<? extends SyncSugarRecord> records) {
        for (SyncSugarRecord record : records) {
            record.saveInSyncDB();
        }
    }
}
