/*
 * Base class for Sugar ORM records that are mirrored into the Couchbase Lite sync database.
 * Subclasses supply the document ids, the properties to write and a table name. The inherited save
 * and delete then push the change to every listed document and clear the cached contact list.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.common.flutter.HesabetMethodCallHandler
import com.lannedor.mbank.db.SyncDatabase
import com.lannedor.mbank.fragment.flutter.ContactFragmentFlutter
import com.lannedor.mbank.util.AppPref
import com.couchbase.lite.MutableDocument
import com.orm.SugarRecord

abstract class SyncSugarRecord : SugarRecord() {
    
    abstract val documentIds: ArrayList<String>
    
    abstract fun putToProperties(
            document: MutableDocument,
            sugarRecord: SyncSugarRecord
    )
    
    abstract val syncDBTableName: String
    
    /**
     * Does nothing when SyncDatabase reports no valid cloud connection. A deletion skips ids that
     * have no existing document, while a save creates or updates the document and tags it with the
     * cloud user as clientId. Any exception is swallowed per document, so one failure does not
     * stop the rest.
     */
    private fun push(sugarRecord: SyncSugarRecord, isDelete: Boolean) {
        if (!SyncDatabase.isValidForCloudConnection())
            return
        for (id in documentIds) {
            var doc = SyncDatabase.instance.getDocument(id)?.toMutable()
            if (isDelete) {
                doc ?: continue
                try {
                    SyncDatabase.instance.delete(doc)
                } catch (e: Throwable) {
                    // Sync errors are ignored
                }
            } else {
                try {
                    if (doc == null)
                        doc = MutableDocument(id)
                    putToProperties(doc, sugarRecord)
                    doc.setString("clientId", AppPref.getCloudUsername())
                    SyncDatabase.instance.save(doc)
                } catch (e: Throwable) {
                    // Sync errors are ignored
                }
            }
        }
    }
    
    override fun delete(): Boolean {
        // The sync deletion uses the documentIds computed from this record's fields, before the
        // local row is removed.
        push(this, true)
        HesabetMethodCallHandler.clearCachedContacts()
        return super.delete()
    }
    
    override fun save(): Long {
        // The local save runs first, so the id returned at the end is assigned; sync failures
        // after it never undo the local row.
        super.save()
        saveInSyncDB()
        HesabetMethodCallHandler.clearCachedContacts()
        ContactFragmentFlutter.reLoadContacts = true
        return this.id!!
    }
    
    fun saveInSyncDB() {
        push(this, false)
    }
}
