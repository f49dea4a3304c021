/*
 * Stores one account number (card, IBAN, deposit or loan) that belongs to a People row, and
 * mirrors it into a Couchbase Lite sync database as one document per number. Local edits go out
 * through the inherited save and delete of SyncSugarRecord, using putToProperties and documentIds.
 * Remote changes come in through change: it takes the document id, finds the local row by number,
 * and either deletes that row or rebuilds it from the document. The bank id is never synced; every
 * incoming change recomputes it from the type and number, and an empty title is filled with the
 * bank's Persian name.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.db.SyncDatabase
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.AccountType.CARD
import com.lannedor.mbank.enums.AccountType.CARD_SHETAB
import com.lannedor.mbank.enums.AccountType.DEPOSIT
import com.lannedor.mbank.enums.AccountType.IBAN
import com.lannedor.mbank.enums.AccountType.LOAN_NUMBER
import com.lannedor.mbank.enums.AccountType.UNKNOWN
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.StringUtil
import com.couchbase.lite.MutableDocument
import com.orm.SugarRecord

class PeopleEntities : SyncSugarRecord {
    constructor() : super()
    
    var peopleId: Long = 0
    /**
     * Stored as the AccountType code. getType and setType convert to and from the enum, while
     * change writes the raw int read from the document.
     */
    private var type: Int = 0
    var bankId: String? = null
    var title: String? = null
    var number: String? = null
    var defaultCard: Boolean = false
    
    fun getType(): AccountType = AccountType.getAccountType(type)
    
    fun setType(type: AccountType?) {
        this.type = type!!.code
    }
    
    private constructor(builder: Builder) : this() {
        peopleId = builder.peopleId
        setType(builder.type)
        title = builder.title
        number = builder.number
        defaultCard = builder.defaultCard
        bankId = builder.bankId
    }
    
    companion object {
        const val ID_COLUMN = "ID"
        const val TABLE_NAME = "PEOPLE_ENTITIES"
        const val PEOPLE_ID_COLUMN = "PEOPLE_ID"
        const val TYPE_COLUMN = "TYPE"
        const val BANK_ID_COLUMN = "BANK_ID"
        const val TITLE_COLUMN = "TITLE"
        const val NUMBER_COLUMN = "NUMBER"
        const val DEFAULT_CARD_COLUMN = "DEFAULT_CARD"
        /**
         * Applies one remote document change locally. The lookup matches the number both with and
         * without the IR prefix, so a local row saved in either form is found. If the id holds no
         * usable number, nothing is matched: a deletion then does nothing, and an update creates a
         * new row.
         */
        fun change(documentId: String, isDeletion: Boolean) {
            // Document ids have the form <user>identifier<number>table<table name>
            val phoneNumber = documentId.split("identifier").lastOrNull()?.split("table")?.firstOrNull()
            var item: PeopleEntities? = null
            if (!phoneNumber.isNullOrBlank()) {
                // Example: "1234" is also searched as "IR1234", and "IR1234" is also searched as
                // "1234".
                val northAmericanNumber = if (phoneNumber.startsWith("IR"))
                    phoneNumber.substring(2)
                else
                    "IR$phoneNumber"
                item = find(
                        PeopleEntities::class.java,
                        "$NUMBER_COLUMN=? OR $NUMBER_COLUMN=?",
                        phoneNumber, northAmericanNumber
                ).firstOrNull()
            }
            if (isDeletion) {
                val peopleId = item?.peopleId
                item?.delete()
                // The owning People row is removed only when this entity was the last one pointing
                // to it.
                if (peopleId != null && find(PeopleEntities::class.java, "$PEOPLE_ID_COLUMN=?", "$peopleId").isEmpty())
                    SugarRecord.delete(findById(People::class.java, peopleId))
            } else {
                // If the document is no longer in the sync database, local data is left unchanged.
                val doc = SyncDatabase.instance.getDocument(documentId) ?: return
                // Only documents that have a TYPE and either NAME or ACCOUNTS are applied; all
                // others are ignored.
                if (doc.contains(TYPE_COLUMN) &&
                        (
                                doc.contains("NAME") ||
                                        doc.contains("ACCOUNTS")
                                )
                ) {
                    val people: People
                    val peopleId: Long
                    // A new entity first upserts its People from the document to get an id, while
                    // an existing entity updates the People it already points to.
                    if (item == null) {
                        item = PeopleEntities()
                        people = People.upsert(doc)!!
                        peopleId = people.id!!
                    } else {
                        people = People.update(item.peopleId, doc)!!
                        peopleId = item.peopleId
                    }
                    item.defaultCard = if (doc.contains(DEFAULT_CARD_COLUMN)) doc.getBoolean(DEFAULT_CARD_COLUMN) else false
                    item.number = doc.getString(NUMBER_COLUMN)
                    item.peopleId = peopleId
                    item.title = doc.getString(TITLE_COLUMN)
                    item.type = doc.getInt(TYPE_COLUMN)
                    // Must run after number and type are set, because the bank id is derived from
                    // both.
                    item.bankId = getBankIdFromNumber(item)

                    // Rows without a number are never saved, even though the People upsert or
                    // update above has already run.
                    if (!item.number.isNullOrEmpty()) {
                        checkCompatibleTitle(item)
                        SugarRecord.save(item)
                        AppDataSource.instance
                                .updateRelatedTransactionAfterAddingPeopleInContactsAndCloud(people, item, false)
                    }
                }
            }
        }

        private fun checkCompatibleTitle(item: PeopleEntities) {
            if (item.title.isNullOrEmpty())
                item.title = BankInfoManager.getInstance().getBankPersianNameById(item.bankId)
        }
        
        /**
         * Resolves the bank from the number according to the account type. An UNKNOWN type is
         * inferred from the number, or treated as DEPOSIT when the number is empty. Cards use
         * their first six digits: "1234561234567890" looks up "123456", and card numbers shorter
         * than six digits get null. IBANs are looked up through their sheba id, deposits and loans
         * get the default bank, and all other types get null.
         */
        private fun getBankIdFromNumber(item: PeopleEntities): String? {
            var bankId: String? = null
            
            var accountType = item.getType()
            if (accountType == UNKNOWN)
                accountType = if (!item.number.isNullOrEmpty())
                    AccountType.getAccountType(item.number)
                else
                    DEPOSIT
            
            when (accountType) {
                CARD, CARD_SHETAB -> {
                    val code = item.number
                    if (code != null && code.length >= 6) {
                        bankId = BankInfoManager.getInstance()
                                .getBankIdByCode(item.number!!.substring(0, 6))
                    }
                }
                IBAN -> {
                    bankId = item.number?.let { BankInfoManager.getInstance().getBankIdByShebaId(StringUtil.getShebaId(it)) }
                }
                DEPOSIT, LOAN_NUMBER -> bankId = BankInfoManager.getInstance().defaultBankId
                else -> {
                    // Other types have no bank id
                }
            }
            
            return bankId
        }
        
        /**
         * Only for IBANs, adds the IR prefix when it is missing, so "1234" becomes "IR1234". A
         * null number stays null, and other types are returned unchanged.
         */
        private fun getValidNumber(item: PeopleEntities): String? {
            return if (item.type == IBAN.code)
                if (item.number?.startsWith("IR") == false) "IR" + item.number else item.number
            else
                item.number
        }
        
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }
    
    /**
     * Writes only the synced fields: peopleId and bankId are not sent, and the number goes out in
     * the form returned by getValidNumber.
     */
    override fun putToProperties(document: MutableDocument, sugarRecord: SyncSugarRecord) {
        (sugarRecord as PeopleEntities).let {
            document.setBoolean(DEFAULT_CARD_COLUMN, it.defaultCard)
            document.setString(
                    "$NUMBER_COLUMN",
                    getValidNumber(it)
            )
            document.setString(TITLE_COLUMN, it.title)
            document.setInt(TYPE_COLUMN, it.type)
        }
    }
    
    /**
     * One document per entity, keyed by the cloud user, the normalized number and the table name,
     * in the layout that change parses back. A null number puts the text "null" into the id.
     */
    override val documentIds: ArrayList<String>
        get() = arrayListOf(AppPref.getCloudUsername() + "identifier" + getValidNumber(this).toString() + "table$TABLE_NAME")
    
    override val syncDBTableName: String
        get() = TABLE_NAME
    
    override fun toString(): String {
        return "PeopleEntities(peopleId=$peopleId, type=$type, bankId=$bankId, title=$title, number=$number, defaultCard=$defaultCard)"
    }
    
    /**
     * Fluent builder in which unset fields keep their defaults. The type must be set before build,
     * because setType dereferences it with !!.
     */
    class Builder {
        internal var peopleId: Long = 0
        internal var type: AccountType? = null
        internal var bankId: String? = null
        internal var title: String? = null
        internal var number: String? = null
        internal var defaultCard = false
        fun peopleId(peopleId: Long): Builder {
            this.peopleId = peopleId
            return this
        }
        
        fun type(type: AccountType): Builder {
            this.type = type
            return this
        }
        
        fun bankId(bankId: String): Builder {
            this.bankId = bankId
            return this
        }
        
        fun title(title: String): Builder {
            this.title = title
            return this
        }
        
        fun number(number: String): Builder {
            this.number = number
            return this
        }
        
        fun defaultCard(defaultCard: Boolean): Builder {
            this.defaultCard = defaultCard
            return this
        }
        
        fun build(): PeopleEntities {
            return PeopleEntities(this)
        }
    }
    
}
