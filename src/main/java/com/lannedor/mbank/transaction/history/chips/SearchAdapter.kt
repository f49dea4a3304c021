/*
 * Suggestions of the history search box: the transaction types, categories, tags, people and the
 * user's cards and deposits whose title holds the typed text, and the typed text itself. getTitle
 * gives the label of any selection, also for the chips made from them.
 */
package com.lannedor.mbank.transaction.history.chips

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.databaseModel.CategoryTransaction
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.TagTransaction
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.orm.SugarRecord

/**
 * The adapter's own list starts empty. All suggestions are gathered once in init, and searchFilter
 * copies the matching ones into the adapter, so rows added to the database later appear only in a
 * new adapter.
 */
class SearchAdapter(context: Context) :
    ArrayAdapter<SearchSelection>(context, android.R.layout.simple_dropdown_item_1line, ArrayList()) {

    /**
     * The full pool the filter searches; it is never shown as it is.
     */
    private val suggestions = ArrayList<SearchSelection>()

    init {
        // Tries type ids 1 to LAST_TYPE_ID and skips hidden ids and ids with no name.
        for (typeId in 1..LAST_TYPE_ID) {
            if (typeId !in HIDDEN_TYPE_IDS && TransactionTypeManager.getInstance().getTransactionName(typeId).isNotEmpty())
                suggestions.add(selection(SearchSelection.Type.Transaction, typeId.toString()))
        }
        (SugarRecord.listAll(CategoryTransaction::class.java).mapNotNull { it.name } +
                SugarRecord.listAll(TransactionHistory::class.java).mapNotNull { it.category })
            .filter { it.isNotBlank() }.distinct()
            .forEach { suggestions.add(selection(SearchSelection.Type.Category, it)) }
        // distinct keeps one suggestion per tag name, however many transactions carry it.
        // Categories above are likewise merged across stored categories and history rows.
        SugarRecord.listAll(TagTransaction::class.java).mapNotNull { it.tagName }
            .filter { it.isNotBlank() }.distinct()
            .forEach { suggestions.add(selection(SearchSelection.Type.Tag, it)) }
        SugarRecord.listAll(People::class.java).mapNotNull { it.name }
            .filter { it.isNotBlank() }.distinct()
            .forEach { suggestions.add(selection(SearchSelection.Type.People, it)) }
        // A card with both a PAN and a deposit number gives two suggestions, one of each kind.
        AccountManager.getInstance().accountCards.forEach { card ->
            if (!card.pan.isNullOrEmpty())
                suggestions.add(selection(SearchSelection.Type.AccountCard, card.pan!!))
            if (!card.depositNumber.isNullOrEmpty())
                suggestions.add(selection(SearchSelection.Type.AccountDeposit, card.depositNumber!!))
        }
    }

    /**
     * Types show their name, cards and deposits their title (else their number), the rest their
     * own name.
     */
    fun getTitle(selection: SearchSelection): String =
        when (selection.type) {
            // A name that is not a number, or a type with an empty name, falls back to the raw
            // name.
            SearchSelection.Type.Transaction ->
                selection.name.toIntOrNull()?.let { TransactionTypeManager.getInstance().getTransactionName(it) }
                    ?.takeIf { it.isNotEmpty() } ?: selection.name
            // Uses the first account with this PAN; a missing account or a blank title shows the
            // number itself.
            SearchSelection.Type.AccountCard -> AccountManager.getInstance().accountCards
                .firstOrNull { it.pan == selection.name }?.title?.takeIf { it.isNotBlank() } ?: selection.name
            SearchSelection.Type.AccountDeposit -> AccountManager.getInstance().accountCards
                .firstOrNull { it.depositNumber == selection.name }?.title?.takeIf { it.isNotBlank() } ?: selection.name
            else -> selection.name
        }

    override fun getItem(position: Int): SearchSelection = super.getItem(position)!!

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The default row shows the selection's toString, so the text is replaced with its title.
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = getTitle(getItem(position))
        return view
    }

    override fun getFilter(): Filter = searchFilter

    private val searchFilter = object : Filter() {
        // Filter runs this off the main thread. Matches are searched by title, not by stored name,
        // so a type chip is found by its name rather than its id.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString()?.trim().orEmpty()
            val matches = ArrayList<SearchSelection>()
            // Blank or whitespace-only input gives no suggestions. Otherwise the matches come in
            // pool order, followed by a Text selection of the trimmed input; typing " rent " ends
            // the list with Text "rent".
            if (text.isNotEmpty()) {
                suggestions.filterTo(matches) { getTitle(it).contains(text, ignoreCase = true) }
                matches.add(selection(SearchSelection.Type.Text, text))
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Runs on the main thread and replaces the whole list before notifying.
            clear()
            (results?.values as? List<SearchSelection>)?.let { addAll(it) }
            notifyDataSetChanged()
        }

        // This is the text the search box shows once a suggestion is picked.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? SearchSelection)?.let { getTitle(it) } ?: ""
    }

    private fun selection(type: SearchSelection.Type, name: String) = SearchSelection().also {
        it.type = type
        it.name = name
    }

    companion object {
        /**
         * Highest type id init tries.
         */
        private const val LAST_TYPE_ID = 15

        /**
         * Types the history never shows as chips (charge pin, internal transfer, payboom).
         */
        private val HIDDEN_TYPE_IDS = setOf(8, 11, 12)
    }
}
