/*
 * Local Sugar ORM record holding an encryption key string and its version number, with column-name
 * constants for queries; both fields are nullable and start as null.
 */
package com.lannedor.mbank.databaseModel

import com.orm.SugarRecord

class PushKey : SugarRecord{
    var encryptionKey: String? = null
    var encryptionVersion: Int? = null
    
    companion object {
        const val COL_ENCRYPTION_KEY = "ENCRYPTION_KEY"
        const val COL_ENCRYPTION_VERSION = "ENCRYPTION_VERSION"
    }
    
    constructor()
    
    constructor(encryptionKey: String? , encryptionVersion: Int?) {
        this.encryptionKey = encryptionKey
        this.encryptionVersion = encryptionVersion
    }
    
}
