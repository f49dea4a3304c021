/*
 * Stores a saved person as a Sugar ORM row and mirrors it to a Couchbase Lite document for sync.
 * The name and image getters work out their values each time they are read. An ordinary person
 * takes its name from the device contact when one exists, and the self row takes its picture from
 * the cached profile avatar. Cards live in PeopleEntities rows keyed by the person id, which
 * defaultPeopleEntity and getDocumentIds query. putToProperties writes name, accounts and a
 * self/other type to a document, and the companion's update and upsert read those same keys back
 * into local rows.
 */
package com.lannedor.mbank.databaseModel

import android.text.TextUtils
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.common.CacheManager
import com.lannedor.mbank.common.Constants
import com.lannedor.mbank.util.StringUtil
import com.couchbase.lite.Document
import com.couchbase.lite.MutableDocument
import com.orm.SugarRecord
import java.text.Collator
import java.util.Locale

/**
 * People entity.
 */
class People : SyncSugarRecord, Comparable<People> {

    var name: String? = null
        get() {
            val peopleId = getId()
            // The stored name is returned for the sentinel contact ids (no person, copied number)
            // and for the new-number and self rows. Otherwise a non-empty contact name looked up
            // by contactId wins, with the stored name as the fallback. For example, contactId 5
            // whose contact is named "Ali" reads as "Ali" whatever was stored.
            return if (contactId == NO_PERSON_ID || contactId == COPIED_NUMBER_ID.toLong() || peopleId != null && (peopleId == NEW_NUMBER_ID.toLong() || peopleId == SELF_ID)) {
                field
            } else if (!TextUtils.isEmpty(AppDataSource.getInstance().getContactName(contactId))) {
                AppDataSource.getInstance().getContactName(contactId)
            } else field
        }

    // path to the display picture file
    var image: String? = null
        get() {
            val peopleId = getId()
            // Only the row whose id is SELF_ID (-2) ignores the stored path and returns a file URI
            // to the cached profile avatar. Unsaved rows (null id) keep the stored value.
            return if (peopleId == null || peopleId != SELF_ID) {
                field
            } else "file://" + CacheManager.getInstance().loadFile(Constants.profileAvatar).absolutePath
        }

    /**
     * Synced as a single string under ACCOUNTS_COLUMN and read back unchanged by update and
     * upsert.
     */
    var accounts: String? = null
    /**
     * Holds a device contact id or one of the negative sentinels from the companion. The Int
     * constructor widens its argument to Long.
     */
    var contactId: Long = 0

    /**
     * Whether the person is marked as favorite.
     */
    var favorite: Boolean = false

    /**
     * Last change time of favorite status
     */
    var favoriteChangeTime: Long = 0

    /**
     * Person DB entity.
     */
    constructor()

    constructor(name: String?, image: String?, contactId: Int) {
        this.name = name
        this.image = image
        this.contactId = contactId.toLong()
    }

    private constructor(builder: Builder) {
        this.name = builder.name
        this.image = builder.image
        this.contactId = builder.contactId
        this.favorite = builder.favorite
        this.favoriteChangeTime = builder.favoriteChangeTime
    }

    /**
     * Builder for [People] objects.
     */
    class Builder {
        internal var name: String? = null
        internal var image: String? = null
        internal var contactId: Long = 0
        internal var favorite: Boolean = false
        internal var favoriteChangeTime: Long = 0

        /**
         * Each setter stores its value and returns the same builder so calls can be chained before
         * build().
         */
        fun name(`val`: String?): Builder {
            name = `val`
            return this
        }

        fun image(`val`: String): Builder {
            image = `val`
            return this
        }

        fun contactId(`val`: Long): Builder {
            contactId = `val`
            return this
        }

        fun favorite(`val`: Boolean): Builder {
            favorite = `val`
            return this
        }

        fun favoriteChangeTime(`val`: Long): Builder {
            favoriteChangeTime = `val`
            return this
        }

        fun build(): People {
            return People(this)
        }
    }

    /**
     * Finds and returns the selected default card of the person.
     *
     * @return the PeopleEntities informations
     */
    val defaultPeopleEntity: PeopleEntities?
        get() {
            var peopleEntities: PeopleEntities? = null
            // The first query matches both this person's id and DEFAULT_CARD = "1", so a card
            // flagged as default is preferred over any other.
            val defaultEntitySelectionQueryBuilder = StringBuilder()
            defaultEntitySelectionQueryBuilder.append(PeopleEntities.PEOPLE_ID_COLUMN)
            defaultEntitySelectionQueryBuilder.append(" = ? and ")
            defaultEntitySelectionQueryBuilder.append("DEFAULT_CARD")
            defaultEntitySelectionQueryBuilder.append(" = ?")
            // As only one item is needed check if have default card
            var itemsList = SugarRecord.find(PeopleEntities::class.java, defaultEntitySelectionQueryBuilder.toString(), getId().toString(), "1")

            if (itemsList.size != 0) {
                peopleEntities = itemsList[0]
            } else {
                // Runs only when no card is flagged as default. It takes the first card of this
                // person, or leaves the result null if the person has none.
                val entitySelectionQueryBuilder = StringBuilder()
                entitySelectionQueryBuilder.append(PeopleEntities.PEOPLE_ID_COLUMN)
                entitySelectionQueryBuilder.append(" = ?")
                // As only one item is needed check if have at least one card
                itemsList = SugarRecord.find(PeopleEntities::class.java, entitySelectionQueryBuilder.toString(), getId().toString())
                if (itemsList.size != 0) {
                    peopleEntities = itemsList[0]
                }
            }
            return peopleEntities
        }

    override fun compareTo(other: People): Int {
        val coll = Collator.getInstance(Locale("fa", "IR"))
        coll.strength = Collator.PRIMARY // compare on base letters only
        // Compares the resolved names from the getter, so contact names take part in the ordering.
        // Both names must be non-null, or the !! operator throws a NullPointerException.
        return coll.compare(name!!, other.name!!)
    }

    override val documentIds: ArrayList<String> get() {
        // A person without an id cannot own card rows, so an empty list is returned without
        // querying.
        if (getId() == null)
            return ArrayList()
        val cardsArrayList = ArrayList<String>()
        // The document ids of every card of this person are concatenated into one list, which is
        // empty when the person has no cards.
        val cardList = SugarRecord.find(PeopleEntities::class.java, PeopleEntities.PEOPLE_ID_COLUMN + "=?", getId().toString())
        for (card in cardList) {
            val id = card.documentIds
            cardsArrayList.addAll(id)
        }
        return cardsArrayList
    }

    override fun putToProperties(document: MutableDocument, sugarRecord: SyncSugarRecord) {
        val people = sugarRecord as People
        // Goes through the name getter, so a linked contact's current name is what gets synced.
        document.setString(NAME_COLUMN, people.name)
        document.setString(ACCOUNTS_COLUMN, people.accounts)
        // Type "1" is written only for the SELF_ID row, and every other row, including unsaved
        // ones, gets "2". upsert reads this value to decide whether to match by id or by name.
        document.setString(CONTACT_TYPE_CLOUD_COLUMN, if (people.getId() == null || people.getId() != SELF_ID) CONTACT_TYPE_CLOUD_OTHER else CONTACT_TYPE_CLOUD_MY_SELF)
    }

    override val syncDBTableName: String get() {
        return "PEOPLE_ENTITIES"
    }

    companion object {
        const val CONTACT_ID_COLUMN = "CONTACT_ID"
        /**
         * Negative values are sentinels. NO_PERSON_ID and COPIED_NUMBER_ID appear in contactId,
         * while SELF_ID and NEW_NUMBER_ID are row ids. The name getter treats all of them as not
         * linked to a device contact.
         */
        const val NO_PERSON_ID: Long = -1
        // special id for copied number
        const val COPIED_NUMBER_ID = -3

        const val NAME_COLUMN = "NAME"
        const val ID_COLUMN = "ID"

        // column which tells whether the person is favorite or not
        const val FAVORITE_COLUMN = "FAVORITE"
        // person's display picture path
        const val IMAGE_COLUMN = "IMAGE"

        const val FAVORITE_CHANGE_TIME_COLUMN = "FAVORITE_CHANGE_TIME"

        const val ACCOUNTS_COLUMN = "ACCOUNTS"

        const val EMPTY_PATH_IMAGE = "EMPTY PATH"
        /**
         * Represents itself.
         */
        const val SELF_ID: Long = -2

        /**
         * Represents new number.
         */
        const val NEW_NUMBER_ID = -4

        /**
         * Represents a person that is not saved.
         */
        const val NO_PERSON_ID_UNSAVED: Long = -10


        /**
         * Gets person id associated with the number.
         *
         * @param number the number
         * @return person id, `-1` in case the number is not used and saved
         */
        fun getPersonId(number: String): Long {
            // A null or empty number skips the query and returns NO_PERSON_ID.
            if (!StringUtil.isNullOrEmptyString(number)) {
                // When several cards share the number, only the first row's peopleId is used.
                val numbers: List<PeopleEntities> = SugarRecord.find(PeopleEntities::class.java, "NUMBER=?", number)
                val peopleEntities: PeopleEntities? = if (numbers.size != 0) {
                    numbers[0]
                } else {
                    null
                }
                return peopleEntities?.peopleId ?: NO_PERSON_ID
            }
            return NO_PERSON_ID
        }

        fun newBuilder(): Builder {
            return Builder()
        }

        /**
         * Update local database From cloud
         *
         * @return [People]
         */
        fun update(id: Long, document: Document): People {
            // A missing row is created with the given id, the EMPTY_PATH_IMAGE marker and
            // NO_PERSON_ID as contactId. Because of that contactId, the name getter returns the
            // synced name rather than looking up a contact.
            var people: People? = SugarRecord.findById<People>(People::class.java, id)
            if (people == null) {
                people = People()
                people.image = EMPTY_PATH_IMAGE
                people.contactId = NO_PERSON_ID
                people.setId(id)
            }
            // Only name and accounts come from the document, so an existing row keeps its image,
            // contactId and favorite fields.
            people.name = document.getString(NAME_COLUMN)
            people.accounts = document.getString(ACCOUNTS_COLUMN)
            SugarRecord.save(people)
            return people
        }
        
        /**
         * Upsert local People (insert if not found, or modify it otherwise) From cloud
         *
         * @return [People]
         */
        fun upsert(document: Document): People {
            val name = document.getString(NAME_COLUMN)
            val type = document.getString(CONTACT_TYPE_CLOUD_COLUMN)
            var people: People? = null
            // A self document matches the SELF_ID row, and any other document matches the first
            // local row with the same name. An other-type document with an empty name never
            // matches, so it always inserts a new row.
            if (CONTACT_TYPE_CLOUD_MY_SELF == type) {
                val list = SugarRecord.find(People::class.java, "ID=?", SELF_ID.toString())
                people = list.firstOrNull()
            } else if (!TextUtils.isEmpty(name)) {
                val list = SugarRecord.find(People::class.java, "NAME=?", name)
                people = list.firstOrNull()
            }
            // New rows get the same defaults as in update. Only a self document forces the id to
            // SELF_ID, and other new rows receive their id when saved.
            if (people == null) {
                people = People()
                people.image = EMPTY_PATH_IMAGE
                people.contactId = NO_PERSON_ID
                if (CONTACT_TYPE_CLOUD_MY_SELF == type) {
                    people.setId(SELF_ID)
                }
            }
            people.name = name
            people.accounts = document.getString(ACCOUNTS_COLUMN)
            SugarRecord.save(people)
            return people
        }

        const val TABLE_NAME = "PEOPLE"
        /**
         * These are the values putToProperties writes under CONTACT_TYPE_CLOUD_COLUMN and upsert
         * compares against.
         */
        const val CONTACT_TYPE_CLOUD_MY_SELF = "1"
        const val CONTACT_TYPE_CLOUD_OTHER = "2"
        const val CONTACT_TYPE_CLOUD_COLUMN = "C_TYPE"
    }
}
