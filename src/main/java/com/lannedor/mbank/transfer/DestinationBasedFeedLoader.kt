/*
 * Keeps the list of transfer destination contacts shown to the user, and answers searches and
 * selections over it as RxJava Observables. The init block fills basePeopleList from AppDataSource
 * according to the Bundle arguments. resultPeopleList is the displayed copy that search, filter
 * and the empty-query reset rebuild from that base list, usually with a synthetic "new" row at
 * index 0. Selecting a row marks it in both lists and rebuilds peopleEntityList with the accounts
 * that the transfer type allows. Both lists are mutated in place, and the same instances are
 * handed to callers inside each result.
 */
package com.lannedor.mbank.transfer

import android.os.Bundle
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.MoneyTransferType
import com.lannedor.mbank.model.PeopleEntityWrapper
import com.lannedor.mbank.model.TopTransferContact
import com.lannedor.mbank.util.CleanTextUtil
import io.reactivex.Observable

/**
 * arguments may be null. Its "Money_Transfer_Type" and "PEOPLE_ID" keys decide how init loads the
 * lists and which account types are kept.
 */
open class DestinationBasedFeedLoader(var arguments: Bundle?) {
    /**
     * The list the UI shows, and the same instance returned as ContactSearchResult.list. Searches
     * clear and refill it rather than replacing it, so init must assign it before any other call.
     */
    lateinit var resultPeopleList: ArrayList<TopTransferContact>

    /**
     * Accounts of the currently selected person, each wrapped with a selection flag. It is cleared
     * on every selection and handed out by reference in each SelectedContact.
     */
    private val peopleEntityList = ArrayList<PeopleEntityWrapper>()
    /**
     * Defaults to TRANSFER. refreshPeopleEntities overwrites it from the arguments each time it
     * adds an entity while a type key is present.
     */
    private var moneyTransferType: String? = MoneyTransferType.TRANSFER.name

    /**
     * Unfiltered contacts loaded once in init. Search results are always drawn from this list, and
     * its elements are the same objects as those in resultPeopleList.
     */
    private lateinit var basePeopleList: List<TopTransferContact>
    private lateinit var allTransactionPeopleList: List<TopTransferContact>
    /**
     * Read only by checkToAddClipboardNumber; while it is null, nothing is prepended.
     */
    private var clipboard: ClipboardNumber? = null

    /**
     * Returns true when the entity was added, and callers use that to clear the preselect flag so
     * only the first added entity can start selected. TRANSFER mode rejects phone and loan numbers
     * and accepts every other type. LOAN mode accepts only loan numbers, and any other mode value
     * adds nothing.
     */
    private fun addToPeopleEntityList(entities: PeopleEntities, isSelected: Boolean): Boolean {
        if (moneyTransferType == MoneyTransferType.TRANSFER.name) {
            if (entities.getType() == AccountType.PHONE_NUMBER || entities.getType() == AccountType.LOAN_NUMBER) {
                return false
            } else {
                peopleEntityList.add(PeopleEntityWrapper(entities, isSelected))
                return true
            }
        } else if (moneyTransferType == MoneyTransferType.LOAN.name && entities.getType() == AccountType.LOAN_NUMBER) {
            peopleEntityList.add(PeopleEntityWrapper(entities, isSelected))
            return true
        }
        return false
    }

    /**
     * A contact matches when its lowercased name, its accounts string, or any entity title or
     * number contains the query. Checking stops at the first hit. Entities are fetched from
     * AppDataSource per contact, so the cost grows with contacts times entities.
     */
    private fun checkQueryExist(contact: TopTransferContact, query: String, clearedQuery: String): Boolean {
        val people = contact.people

        if (people.name != null) {
            val name = people.name!!
            // Only the name is lowercased here; search lowercases the query before calling, which
            // makes name matching case-insensitive.
            if (checkQueryExist(name.lowercase(), query, clearedQuery)) {
                return true
            }
        }

        if (people.accounts != null) {
            val accounts = people.accounts!!
            if (checkQueryExist(accounts, query, clearedQuery)) {
                return true
            }
        }

        for (entities in AppDataSource.getInstance().getTopTransferPeopleEntities(people)) {
            entities?.let { entity ->
                if (entity.title != null) {
                    val title = entity.title!!
                    if (checkQueryExist(title, query, clearedQuery)) {
                        return true
                    }
                }

                if (entity.number != null) {
                    val number = entity.number!!
                    if (checkQueryExist(number, query, clearedQuery)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Narrower variant used by filter that compares entity numbers only, not names, titles or the
     * accounts string.
     */
    private fun checkQueryExistNumber(contact: TopTransferContact, query: String, clearedQuery: String): Boolean {
        val people = contact.people

        for (entities in AppDataSource.getInstance().getTopTransferPeopleEntities(people)) {
            entities?.let { entity ->
                if (entity.number != null) {
                    val number = entity.number!!
                    if (checkQueryExist(number, query, clearedQuery)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Puts the clipboard person ahead of the "new" row when one is present.
     */
    private fun checkToAddClipboardNumber() {
        clipboard?.let {
            val people = it.people
            people?.let {
                resultPeopleList.add(0, TopTransferContact(people, false))
            }
        }
    }

    /**
     * Restores the full list with the "new" row first, preselected only when no base contact is
     * selected, so an existing selection survives a cleared query. Example: 3 base contacts with
     * none selected gives 4 rows, with "new" at index 0 and selected.
     */
    private fun clearSearchResult() {
        resultPeopleList.clear()
        resultPeopleList.addAll(basePeopleList)

        var hasSelectedItem = false
        for (contact in basePeopleList) {
            if (contact.isSelected) {
                hasSelectedItem = true
                break
            }
        }

        resultPeopleList.add(0, TopTransferContact(newContact, !hasSelectedItem))
    }

    /**
     * Built afresh on every access, so each "new" row is a distinct object. Id -4 is the value
     * that deselectContact and showSelectedCard compare against.
     */
    private val newContact: People
        get() {
            val people = People(MBankApplication.appContext.getString(R.string.res_new), "EMPTY PATH", -4)
            people.id = -4L
            return people
        }

    /**
     * Reset used when the query is null or empty.
     */
    private fun noSearchResult() {
        clearSearchResult()
        checkToAddClipboardNumber()
    }

    /**
     * Rebuilds peopleEntityList for a selected contact and returns the index, within
     * peopleEntityList, of the first entry added once an entity's number matches the query. It returns 0 when
     * nothing matches, when the query is empty, or when the contact isn't selected.
     */
    private fun refreshPeopleEntities(contact: TopTransferContact, query: String): Int {
        peopleEntityList.clear()
        if (contact.isSelected) {
            val topTransferPeopleEntities = AppDataSource.getInstance().getTopTransferPeopleEntities(contact.people)

            var cardExists = false
            var cardExistsIndex = 0
            // Without a query the first added entity is preselected
            var isSelected = true
            // Last valid index, so the range covers every entity; for an empty list it is -1 and
            // the loop body never runs.
            val topTransferPeopleEntitiesSize = topTransferPeopleEntities.size - 1
            for (position in 0..topTransferPeopleEntitiesSize) {
                // Once a match is found, isSelected is no longer recomputed from the query, so
                // later entities keep whatever value the add step left.
                if (query.isNotEmpty() && !cardExists) {
                    if (topTransferPeopleEntities[position].number != null) {
                        val number = topTransferPeopleEntities[position].number!!
                        val clearTextForSearch = CleanTextUtil.getInstance().getClearTextForSearch(query)
                        isSelected = checkQueryExist(number, query, clearTextForSearch)
                    } else {
                        isSelected = false
                    }
                    if (isSelected) {
                        cardExistsIndex = peopleEntityList.size
                        cardExists = true
                    }
                }

                // With arguments, the mode rules in addToPeopleEntityList apply. Without them,
                // only phone and loan numbers are dropped, which is the same as TRANSFER mode.
                if (arguments != null) {
                    if (arguments!!.containsKey("Money_Transfer_Type")) {
                        // getString can return null here; addToPeopleEntityList then adds nothing.
                        moneyTransferType = arguments!!.getString("Money_Transfer_Type")
                        if (addToPeopleEntityList(topTransferPeopleEntities[position], isSelected)) {
                            isSelected = false
                        }
                    } else {
                        if (addToPeopleEntityList(topTransferPeopleEntities[position], isSelected)) {
                            isSelected = false
                        }
                    }
                } else {
                    if (topTransferPeopleEntities[position].getType() != AccountType.PHONE_NUMBER
                            && topTransferPeopleEntities[position].getType() != AccountType.LOAN_NUMBER) {
                        peopleEntityList.add(PeopleEntityWrapper(topTransferPeopleEntities[position], isSelected))
                        isSelected = false
                    }
                }
            }
            return cardExistsIndex
        } else
            return 0
    }

    /**
     * Selects the row at adapterPosition, which must be a valid index into resultPeopleList.
     * contactId splits the cases: -3 is a clipboard entry parsed from its accounts text, and -4 is
     * the "new" row with no account. Any other value loads the person's stored accounts.
     */
    private fun selectItem(adapterPosition: Int, canFocusChange: Boolean, query: String): SelectedContact {
        val contact = resultPeopleList[adapterPosition]
        val people = contact.people
        val id = people.id

        // Clears every base selection first so at most one contact stays selected;
        // showSelectedCard later re-marks rows by id.
        for (baseContact in basePeopleList) {
            baseContact.isSelected = false
        }
        contact.isSelected = true

        if (people.contactId == -3L /*Clipboard*/) {
            peopleEntityList.clear()

            // A clipboard contact is expected to carry accounts; a null value here throws.
            var accounts = people.accounts!!
            val type: AccountType

            // The account kind is chosen by the shape of the text. An "IR" prefix means IBAN. Four
            // groups of digits separated by dashes or dots, e.g. "123-456-7890123-1", mean a
            // deposit. Anything else is treated as a card with its spaces removed, so "6037 9911"
            // becomes "60379911".
            if (accounts.startsWith("IR")) {
                type = AccountType.IBAN
            } else {
                if (accounts.matches(Regex("[0-9]{1,4}[-.][0-9]{1,3}[-.][0-9]{3,8}[-.][0-9]{1,3}"))) {
                    type = AccountType.DEPOSIT
                } else {
                    accounts = accounts.replace(" ", "")
                    type = AccountType.CARD_SHETAB
                }
            }
            showSelectedCard(id)

            return SelectedContact().apply {
                this.number = accounts
                this.selectedPersonId = id
                this.accountType = type
                this.canFocusChange = canFocusChange
                this.entityList = peopleEntityList
            }
        } else if (people.contactId == -4L /* New */) {
            peopleEntityList.clear()
            showSelectedCard(id)

            return SelectedContact().apply {
                this.selectedPersonId = id
                this.canFocusChange = canFocusChange
                this.entityList = peopleEntityList
            }
        } else {
            var selectedEntity: PeopleEntities? = null
            val position = refreshPeopleEntities(contact, query)

            // Uses the returned index directly when it lies inside peopleEntityList and otherwise
            // falls back to the first entry. The result is null only when the list is empty.
            if (peopleEntityList.count() > 0 && peopleEntityList.count() > position) {
                selectedEntity = peopleEntityList[position].peopleEntity
            } else {
                selectedEntity = peopleEntityList.firstOrNull()?.peopleEntity
            }

            selectedEntity?.let {
                val number = it.number
                val type = it.getType()
                showSelectedCard(id)

                return SelectedContact().apply {
                    this.number = number
                    this.selectedPersonId = id
                    this.accountType = type
                    this.canFocusChange = canFocusChange
                    this.entityList = peopleEntityList
                }
            } ?: let {
                return SelectedContact().apply {
                    this.selectedPersonId = id
                    this.canFocusChange = canFocusChange
                    this.entityList = peopleEntityList
                }
            }
        }
    }

    /**
     * Only the first two displayed rows are updated directly, since that is where the "new" and
     * clipboard rows sit. The other displayed rows are the same objects as basePeopleList, which
     * the second loop updates in full.
     */
    private fun showSelectedCard(peopleId: Long) {
        for (tabIndex in 0..1) {
            if (resultPeopleList.size > tabIndex) {
                resultPeopleList[tabIndex].isSelected = resultPeopleList[tabIndex].people.id == peopleId
            }
        }

        for (resultContact in basePeopleList) {
            resultContact.isSelected = resultContact.people.id == peopleId
        }
    }

    /**
     * LOAN mode loads either the one contact named by PEOPLE_ID, or
     * getTransferContactsOldMethod(5) plus a preselected "new" row. TRANSFER mode, a missing type
     * key and a null Bundle all go through transferMode.
     */
    init {
        arguments?.let { bundle ->
            if (bundle.containsKey("Money_Transfer_Type")) {
                if (bundle.getString("Money_Transfer_Type") == MoneyTransferType.LOAN.name) {
                    if (bundle.containsKey("PEOPLE_ID")) {
                        val peopleId = bundle.getLong("PEOPLE_ID")
                        // With a fixed person there is no "new" row, and nothing is preselected.
                        basePeopleList = arrayListOf(AppDataSource.getInstance().getTransferContact(peopleId))

                        resultPeopleList = ArrayList(basePeopleList.size)
                        resultPeopleList.addAll(basePeopleList)
                    } else {
                        basePeopleList = AppDataSource.getInstance().getTransferContactsOldMethod(5)

                        resultPeopleList = ArrayList(basePeopleList.size + 1)
                        resultPeopleList.addAll(basePeopleList)

                        resultPeopleList.add(0, TopTransferContact(newContact, true))
                    }
                } else if (bundle.getString("Money_Transfer_Type") == MoneyTransferType.TRANSFER.name) {
                    transferMode(arguments)
                }
            } else {
                transferMode(arguments)
            }
        } ?: let {
            transferMode(arguments)
        }
    }

    /**
     * Same layout as the LOAN branch, but the list is loaded with argument 1 instead of 5.
     */
    private fun transferMode(arguments: Bundle?) {
        // The safe call sends a null Bundle to the else branch, and the smart cast lets arguments
        // be used as non-null inside the if.
        if (arguments?.containsKey("PEOPLE_ID") == true) {
            val peopleId = arguments.getLong("PEOPLE_ID")
            basePeopleList = arrayListOf(AppDataSource.getInstance().getTransferContact(peopleId))

            resultPeopleList = ArrayList(basePeopleList.size)
            resultPeopleList.addAll(basePeopleList)
        } else {
            allTransactionPeopleList = AppDataSource.getInstance().getTransferContactsOldMethod(1)
            basePeopleList = AppDataSource.getInstance().getTransferContactsOldMethod(1)

            resultPeopleList = ArrayList(basePeopleList.size + 1)
            resultPeopleList.addAll(basePeopleList)

            resultPeopleList.add(0, TopTransferContact(newContact, true))
        }
    }

    /**
     * Runs only on subscription. It marks only the "new" row (id -4) as selected and empties the
     * entity list.
     */
    fun deselectContact(): Observable<Any> {
        return Observable.fromCallable {
            for (tabIndex in 0..1) {
                if (resultPeopleList.size > tabIndex) {
                    resultPeopleList[tabIndex].isSelected = resultPeopleList[tabIndex].people.id == -4L
                }
            }

            for (resultContact in basePeopleList) {
                resultContact.isSelected = resultContact.people.id == -4L
            }

            peopleEntityList.clear()
        }
    }

    /**
     * Works like search but matches numbers only and does not trim or lowercase the query. It
     * always puts the "new" row at index 0 of the results.
     */
    fun filter(queryCharSequence: String?): Observable<ContactSearchResult> {
        return Observable.fromCallable {
            var query: String? = null
            var clearedQuery: String? = null

            when {
                queryCharSequence == null || queryCharSequence.isEmpty() -> noSearchResult()

                queryCharSequence.isEmpty() -> noSearchResult()

                else -> {
                    query = queryCharSequence
                    clearedQuery = CleanTextUtil.getInstance().getClearTextForSearch(query)
                    val foundedPeople = ArrayList<TopTransferContact>()
                    foundedPeople.clear()
                    for (contact in basePeopleList) {
                        if (checkQueryExistNumber(contact, query, clearedQuery)) {
                            foundedPeople.add(contact)
                        }
                    }

                    resultPeopleList.clear()
                    resultPeopleList.addAll(foundedPeople)
                    resultPeopleList.add(0, TopTransferContact(newContact, true))
                }
            }

            ContactSearchResult().apply {
                this.list = resultPeopleList
                this.query = query
                this.clearedQuery = clearedQuery
                // The extra "new" row makes an unfiltered list one longer than basePeopleList, so
                // a size no larger than the base means rows were filtered out. Example: 5 base
                // contacts with 2 matches plus "new" gives 3 <= 5, which is true.
                this.inSearchMode = resultPeopleList.size <= basePeopleList.size
            }
        }
    }

    /**
     * Used when the user picks one account inside the selected person's list. It marks that person
     * by the entity's peopleId and returns the entity's number and type along with the unchanged
     * entity list.
     */
    fun onEntityItemSelected(selectedEntity: PeopleEntities): Observable<SelectedContact> {
        return Observable.fromCallable {
            val peopleId = selectedEntity.peopleId

            val number = selectedEntity.number
            val type = selectedEntity.getType()
            val canFocusChange = true

            showSelectedCard(peopleId)
            SelectedContact().apply {
                this.number = number
                this.selectedPersonId = peopleId
                this.accountType = type
                this.canFocusChange = canFocusChange
                this.entityList = peopleEntityList
            }
        }
    }

    /**
     * Unlike the other public methods, the selection runs immediately on the caller's thread; just
     * only wraps the result that is already computed.
     */
    fun onItemSelected(adapterPosition: Int, query: String): Observable<SelectedContact> {
        val selectedContact = selectItem(adapterPosition, true, query)
        return Observable.just(selectedContact)
    }

    fun search(queryCharSequence: CharSequence?): Observable<ContactSearchResult> {
        return Observable.fromCallable {
            var query: String? = null
            var clearedQuery: String? = null

            when {
                queryCharSequence == null -> noSearchResult()

                else -> {
                    // Strips leading and trailing characters up to and including space, then
                    // lowercases the text before matching.
                    query = queryCharSequence.toString().trim { it <= ' ' }.lowercase()
                    if (query.isNotEmpty()) {
                        clearedQuery = CleanTextUtil.getInstance().getClearTextForSearch(query)
                        val foundedPeople = ArrayList<TopTransferContact>()
                        foundedPeople.clear()
                        for (contact in basePeopleList) {
                            if (checkQueryExist(contact, query, clearedQuery)) {
                                foundedPeople.add(contact)
                            }
                        }
                        resultPeopleList.clear()
                        resultPeopleList.addAll(foundedPeople)
                    } else {
                        // A query made only of whitespace resets the list in the same way as a
                        // null query.
                        noSearchResult()
                    }
                }
            }

            ContactSearchResult().apply {
                this.list = resultPeopleList
                this.query = query
                this.clearedQuery = clearedQuery
                // Search results carry no "new" row, so a query that matches every contact still
                // counts as search mode. A reset gives the base size plus one, which counts as not
                // searching.
                this.inSearchMode = resultPeopleList.size <= basePeopleList.size
            }
        }
    }

    /**
     * Raw containment of the query or the cleaned query is tried first. If that fails, both the
     * text and the cleaned query go through convertPersianDigits, and the text is also cleaned, so
     * digit forms that this conversion unifies still compare equal.
     */
    private fun checkQueryExist(text: String, query: String, clearedQuery: String): Boolean {
        return if (text.contains(query) || text.contains(clearedQuery)) {
            true
        } else {
            val clearedText =
                CleanTextUtil.getInstance().getClearTextForSearch(
                    CleanTextUtil.getInstance().convertPersianDigits(text))
            val convertPersianDigits = CleanTextUtil.getInstance().convertPersianDigits(clearedQuery)
            clearedText.contains(convertPersianDigits)
        }
    }
}
