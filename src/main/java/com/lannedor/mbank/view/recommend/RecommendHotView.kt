/*
 * Shows "hot" shortcut tiles in one of two modes and stores the chosen tiles as HotShortcut rows
 * through SugarRecord. init picks the mode. Filtered mode reads the first three or four rows by
 * position, or builds defaults when the table is empty, and hands them to setupRvItem as a grid.
 * Unfiltered mode merges menu tiles, Recommend rows and a top charge item, then hands the
 * candidates not already in a slot to setupRvDialogItem. The add button's dialog sends its pick
 * through replace, which rewrites the table, and then runs init(true) again. The HotShortcut
 * table, the AppPref hot-recommend-added flag and the recommends and topChargeItem fields are
 * shared by all of these, and setRecommendViewListener must be called before any tile is clicked.
 */
package com.lannedor.mbank.view.recommend

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannedor.mbank.R
import com.lannedor.mbank.common.TopChargeItem
import com.lannedor.mbank.databaseModel.HotShortcut
import com.lannedor.mbank.databaseModel.Recommend
import com.lannedor.mbank.enums.HotShortcutType
import com.lannedor.mbank.enums.TileItemType
import com.lannedor.mbank.interfaces.ShortcutDialogListener
import com.lannedor.mbank.interfaces.ShortcutListener
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.boomItem.BoomTopChargeGenerator
import com.lannedor.mbank.view.RtlGridLayoutManager
import com.lannedor.mbank.view.menuTileView.TileViewItemGenerator
import com.orm.SugarRecord

class RecommendHotView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Number of hot slots; slot 4 is kept for the user-added item, so queries read only 3 rows
     * until the added flag is set.
     */
    private val hotRecommendsCount = 4

    private var buttonAdd: ConstraintLayout? = null
    private var rv: RecyclerView? = null

    var hotViewAdapter: RecommendHotViewAdapter? = null

    /**
     * Grid column count; setupRvItem lowers it to the list size when the list has at most 5 items,
     * and nothing resets it, so a 3-item list leaves 3 columns for later calls too.
     */
    private var spanCount = 5
    private var showFiltered: Boolean = false
    /**
     * Last list produced by init or written by replace.
     */
    private var recommends: MutableList<HotShortcut>? = null
    private var topChargeItem: TopChargeItem? = null
    private var shortcutListener: ShortcutListener? = null

    init {
        inflate(context, R.layout.recommended_hot_view_layout, this)
        // Runs on every construction: deletes the stored row whose key is exactly TILE_balance
        // and, if one existed, clears the added flag so the add button can show again.
        removeItemFromDbAndLists("TILE_balance")
    }

    private fun deleteAllShortcuts() {
        SugarRecord.deleteAll(HotShortcut::class.java)
    }

    private fun deleteShortcut(item: HotShortcut) {
        SugarRecord.delete(item)
    }

    /**
     * The key is compiled as a regular expression that must match the whole item key, and the
     * first match wins; the matched item gets the given position, which changes the shared list
     * entry itself. A null key throws, and the callers' catch then returns null.
     */
    private fun getShortcutByKey(key: String, shortcuts: List<HotShortcut>, position: Long?): HotShortcut? {
        for (item in shortcuts) {
            if (Regex(key).matches(item.key!!)) {
                item.position = position
                return item
            }
        }
        return null
    }

    /**
     * Builds the full candidate list in a fixed order: menu tiles, then all Recommend rows when
     * the payboom flag is on, then the top charge item. Any uncaught exception makes the whole
     * result null.
     */
    private fun initAllRecommends(): MutableList<HotShortcut>? {
        try {
            val recommendedShortcutItemList: MutableList<HotShortcut> = ArrayList()
            val tileItemList = TileViewItemGenerator.getInstance().getShortcutForEditDialogItem(context)
            for (item in tileItemList) {
                val hShortcut = HotShortcut(item.id, item.title, item.isShow, item.key, item.iconDrawable, item.itemType, item.fragment)
                recommendedShortcutItemList.add(hShortcut)
            }
            // Defaults to false when the bank config or its services flag is missing.
            val enablePayboom = AppPref.getBankConfig()?.getServicesFlag(resources)?.payboomFlag ?: false
            if (enablePayboom) {
                val recommends = SugarRecord.listAll(Recommend::class.java)
                for (item in recommends) {
                    val hReccommend = HotShortcut(item.promotionId, item.title, item.description, item.url, item.imageUrl, item.color, item.type, item.intentKey)
                    recommendedShortcutItemList.add(hReccommend)
                }
            }
            // A failure while fetching the top item only drops that item; the rest of the list is
            // still returned.
            try {
                topChargeItem = BoomTopChargeGenerator.getInstance().chargeOrPackageTopItem
            } catch (e: Exception) {
                topChargeItem = null
            }
            if (topChargeItem != null) {
                // The item is added only with a product id; a type other than 2 or 7 leaves the
                // title empty.
                if (topChargeItem?.productId != null) {
                    var title = ""
                    // type 2 is a top charge, type 7 a top package
                    if (topChargeItem?.type == 2) {
                        title = resources.getString(R.string.top_charge)
                    } else if (topChargeItem?.type == 7) {
                        title = resources.getString(R.string.top_package)
                    }
                    val hTopChargeOrPackage = HotShortcut(topChargeItem?.productId!!.toInt(), title, resources.getString(R.string.phone_number) + " : " + topChargeItem?.phoneNumber, ContextCompat.getColor(context, OperatorUtil.getOperatorColor(topChargeItem?.operator)))
                    recommendedShortcutItemList.add(hTopChargeOrPackage)
                }
            }
            return recommendedShortcutItemList
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Builds the default slots without the user pick: position 1 is the sim charge tile, 2 is
     * money transfer, 3 is a Recommend or a tile depending on flags, and 4 is the bill tile only
     * for asr24 builds. With saveToDB true the result is also written to the table, and any
     * uncaught exception returns null.
     */
    private fun initDefaultRecommends(saveToDB: Boolean, addedItem: HotShortcut?): MutableList<HotShortcut>? {
        try {
            val defaultRecommendedShortcutItemList: MutableList<HotShortcut> = ArrayList()
            val recommendedShortcutItemList: MutableList<HotShortcut> = ArrayList()
            val tileItemList = TileViewItemGenerator.getInstance().getShortcutForEditDialogItem(context)
            for (item in tileItemList) {
                val hShortcut = HotShortcut(item.id, item.title, item.isShow, item.key, item.iconDrawable, item.itemType, item.fragment)
                recommendedShortcutItemList.add(hShortcut)
            }
            var hShortcut = getShortcutByKey("TILE_sim_charge", recommendedShortcutItemList, 1)
            if (hShortcut != null)
                defaultRecommendedShortcutItemList.add(hShortcut)
            hShortcut = getShortcutByKey("TILE_Money_transfer", recommendedShortcutItemList, 2)
            if (hShortcut != null)
                defaultRecommendedShortcutItemList.add(hShortcut)

            val enablePayboom = AppPref.getBankConfig()?.getServicesFlag(resources)?.payboomFlag ?: false
            // With payboom off this list is empty, so the fallbacks below fill slot 3 with a tile.
            val recommends = if (enablePayboom) SugarRecord.listAll(Recommend::class.java) else emptyList()
            try {
                if (enablePayboom && !recommends.isNullOrEmpty()) {
                    var spcAdded = false
                    for (item in recommends) {
                        // The Recommend with this promotionId is preferred for slot 3; the first
                        // one found is used and the loop stops.
                        if (item.promotionId != null && item.promotionId == 440169L) {
                            val hReccommend = HotShortcut(item.promotionId, item.title, item.description, item.url, item.imageUrl, item.color, item.type, item.intentKey)
                            hReccommend.position = 3.toLong()
                            defaultRecommendedShortcutItemList.add(hReccommend)
                            spcAdded = true
                            break
                        }
                    }

                    // Reached only with a non-empty list (checked above), so index 0 exists; the
                    // first Recommend takes slot 3.
                    if (!spcAdded) {
                        recommends[0].let {
                            val hReccommend = HotShortcut(it.promotionId, it.title, it.description, it.url, it.imageUrl, it.color, it.type, it.intentKey)
                            hReccommend.position = 3.toLong()
                            defaultRecommendedShortcutItemList.add(hReccommend)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Both non-asr24 branches do the same thing: the bill tile takes slot 3 only when no
            // Recommend filled it. The asr24 branch uses the accounts tile for slot 3 instead and
            // puts the bill tile in slot 4 unless an added item takes that slot.
            val loanInsteadOfBill = resources.getBoolean(R.bool.loan_instead_of_bill)
            val isAsrPersianServices = resources.getBoolean(R.bool.is_asr24_services)
            if (!isAsrPersianServices && loanInsteadOfBill) {
                if (recommends.isNullOrEmpty()) {
                    hShortcut = getShortcutByKey("TILE_bill", recommendedShortcutItemList, 3)
                    if (hShortcut != null)
                        defaultRecommendedShortcutItemList.add(hShortcut)
                }
            } else if (!isAsrPersianServices) {
                if (recommends.isNullOrEmpty()) {
                    hShortcut = getShortcutByKey("TILE_bill", recommendedShortcutItemList, 3)
                    if (hShortcut != null)
                        defaultRecommendedShortcutItemList.add(hShortcut)
                }
            } else if (isAsrPersianServices) {
                if (recommends.isNullOrEmpty()) {
                    hShortcut = getShortcutByKey("TILE_ACCOUNTs", recommendedShortcutItemList, 3)
                    if (hShortcut != null)
                        defaultRecommendedShortcutItemList.add(hShortcut)
                }
                hShortcut = getShortcutByKey("TILE_bill", recommendedShortcutItemList, hotRecommendsCount.toLong())
                if (hShortcut != null && addedItem == null)
                    defaultRecommendedShortcutItemList.add(hShortcut)
            }
            // The added item always goes to slot 4. A stored row already at 4 is swapped through
            // replace, which rewrites the table; otherwise the item is saved directly. From
            // replace on an empty table the stored list is empty, so the else branch runs.
            if (addedItem != null && !isAsrPersianServices) {
                addedItem.position = hotRecommendsCount.toLong()
                val recommendsList = SugarRecord.listAll(HotShortcut::class.java)
                if (recommendsList.size >= 1) {
                    var replaced = false
                    for (item in recommendsList) {
                        if (item.position != null) {
                            if (item.position == hotRecommendsCount.toLong()) {
                                replace(item, addedItem)
                                defaultRecommendedShortcutItemList.remove(item)
                                defaultRecommendedShortcutItemList.add(addedItem)
                                replaced = true
                            }
                        }
                    }
                    if (!replaced) {
                        addedItem.save()
                        defaultRecommendedShortcutItemList.add(addedItem)
                    }
                } else {
                    addedItem.save()
                    defaultRecommendedShortcutItemList.add(addedItem)
                }
            }
            // init and setupRvDialogItem pass false, so those defaults are only previewed and
            // never written.
            if (saveToDB)
                saveShortcuts(defaultRecommendedShortcutItemList)
            return defaultRecommendedShortcutItemList
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Copies every stored row and swaps the row whose position equals from's for `to`, which takes
     * that position; with from null, `to` is appended with its own position. The table is then
     * cleared and re-saved, so it ends up holding exactly this list. Example: rows at 1–4 and from
     * at 4 give rows 1–3 plus `to` at 4.
     */
    private fun initReplacementRecommends(from: HotShortcut?, to: HotShortcut): MutableList<HotShortcut> {
        val recommendsList = SugarRecord.listAll(HotShortcut::class.java)
        val recommendsReplacementList: MutableList<HotShortcut> = ArrayList()
        for (item in recommendsList) {
            if (from == null) {
                recommendsReplacementList.add(item)
            } else {
                if (item.position == from.position) {
                    to.position = from.position
                    recommendsReplacementList.add(to)
                } else {
                    recommendsReplacementList.add(item)
                }
            }
        }
        if (from == null) {
            recommendsReplacementList.add(to)
        }
        deleteAllShortcuts()
        saveShortcuts(recommendsReplacementList)
        return recommendsReplacementList
    }

    /**
     * Runs on every init call; it looks up the views again and sets a new click listener in place
     * of the old one.
     */
    private fun registerWidget() {
        rv = findViewById(R.id.rv_tile)
        buttonAdd = findViewById(R.id.buttonAdd)

        SugarRecord.listAll(HotShortcut::class.java)
        // The button is shown only in filtered mode before any item has been added; only onSelect
        // hides it.
        if (!AppPref.isHotRecommendAdded() && showFiltered) {
            buttonAdd?.visibility = VISIBLE
        }

        buttonAdd?.setOnClickListener {
            val listener = object : ShortcutDialogListener {
                override fun onSelect(hotShortcut: HotShortcut?) {
                    if (hotShortcut == null) return
                    buttonAdd?.visibility = GONE
                    // The pick always takes slot 4; a stored row already there is replaced,
                    // otherwise the pick is appended through replace(null, …).
                    hotShortcut.position = hotRecommendsCount.toLong()
                    AppPref.setHotRecommendAdded(true)
                    val recommendsList = SugarRecord.listAll(HotShortcut::class.java)
                    var replaced = false
                    for (item in recommendsList) {
                        if (item.position == hotRecommendsCount.toLong()) {
                            replace(item, hotShortcut)
                            replaced = true
                        }
                    }
                    if (!replaced) {
                        replace(null, hotShortcut)
                    }
                    // Reloads filtered mode; the flag is now set, so the query reads four rows and
                    // includes the pick.
                    init(true)
                }

                override fun onCancel() {
                    buttonAdd?.visibility = VISIBLE
                }
            }
            EditShortcutDialog(context, R.layout.hot_shortcut_dialog, true, listener, null).show()
        }
    }

    /**
     * Compares keys exactly rather than by regex; only the last matching row is deleted.
     */
    private fun removeItemFromDbAndLists(key: String) {
        var item: HotShortcut? = null
        SugarRecord.listAll(HotShortcut::class.java).forEach {
            if (it.key == key) {
                item = it
            }
        }
        if (item != null) {
            deleteShortcut(item!!)
            AppPref.setHotRecommendAdded(false)
        }
    }

    private fun saveShortcuts(shortcuts: MutableList<HotShortcut>) {
        for (item in shortcuts) {
            item.save()
        }
    }

    /**
     * Builds the pick list: every candidate whose key is not already in a hot slot. Taken slots
     * are the stored rows, or unsaved defaults when the table is empty. The layout manager is set
     * only when candidates exist.
     */
    private fun setupRvDialogItem(recommends: MutableList<HotShortcut>?) {

        val adapter = RecommendHotViewDialogAdapter(context)
        rv!!.adapter = adapter

        val recommendsListAll: MutableList<HotShortcut> = ArrayList()

        val recommendFromDb = SugarRecord.listAll(HotShortcut::class.java).size
        if (recommendFromDb > 0) {
            // Uses the same 4-or-3 limit as init, so rows past the limit do not count as taken.
            val recommendsList = if (AppPref.isHotRecommendAdded()) SugarRecord.findWithQuery(HotShortcut::class.java, "SELECT * FROM Hot_Shortcut ORDER BY position ASC limit $hotRecommendsCount")
            else SugarRecord.findWithQuery(HotShortcut::class.java, "SELECT * FROM Hot_Shortcut ORDER BY position ASC limit ${hotRecommendsCount - 1}")
            if (!recommends.isNullOrEmpty()) {
                for (recommend in recommends) {
                    var found = false
                    for (item in recommendsList) {
                        if (item.key == recommend.key) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        recommendsListAll.add(recommend)
                    }
                }
            }
        } else {
            // The defaults are computed but not saved; if they come back null, no candidates are
            // listed.
            val defaultRecommendsFromDb = initDefaultRecommends(false, null)
            if (defaultRecommendsFromDb != null && recommends != null) {
                for (recommend in recommends) {
                    var found = false
                    for (item in defaultRecommendsFromDb) {
                        if (item.key == recommend.key) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        recommendsListAll.add(recommend)
                    }
                }
            }
        }

        if (!recommends.isNullOrEmpty()) {
            // A pick here goes to shortcutListener.onClick, which must already be set.
            adapter.setItems(recommendsListAll, object : ShortcutDialogListener {
                override fun onSelect(hotShortcut: HotShortcut?) {
                    shortcutListener!!.onClick(hotShortcut)
                }

                override fun onCancel() {
                }

            })
            rv!!.layoutManager = LinearLayoutManager(context)

        }

    }

    /**
     * Shows the slot items in a grid. Clicking a CHARGE_PACKAGE item fetches the top item again at
     * click time and passes it to buyClick; if that fails, the click does nothing. Other clicks
     * and long clicks go to shortcutListener.
     */
    private fun setupRvItem(recommends: MutableList<HotShortcut>?) {
        try {
            hotViewAdapter = RecommendHotViewAdapter(context)
            rv!!.adapter = hotViewAdapter

            if (!recommends.isNullOrEmpty()) {
                hotViewAdapter?.setItems(recommends, object : ShortcutListener {
                    override fun onClick(hotShortcut: HotShortcut) {
                        if (Regex(HotShortcutType.CHARGE_PACKAGE.name).matches(hotShortcut.hotShortcutType)) {
                            try {
                                topChargeItem = BoomTopChargeGenerator.getInstance().chargeOrPackageTopItem
                                shortcutListener!!.buyClick(topChargeItem)
                            } catch (e: Exception) {
                                topChargeItem = null
                            }
                        } else
                            shortcutListener!!.onClick(hotShortcut)
                    }

                    override fun onLongClick(hotShortcut: HotShortcut) {
                        shortcutListener!!.onLongClick(hotShortcut)
                    }

                    override fun buyClick(chargeOrInternet: TopChargeItem) {
                    }

                })
                // Example: 3 items give 3 columns, while 7 items keep the current spanCount.
                if (recommends.size <= 5) {
                    spanCount = recommends.size
                }
                rv!!.layoutManager = RtlGridLayoutManager(context, spanCount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called after construction; showFiltered chooses the hot grid (true) or the full pick
     * list (false).
     */
    fun init(showFiltered: Boolean) {
        this.showFiltered = showFiltered
        registerWidget()
        if (showFiltered) {
            if (SugarRecord.listAll(HotShortcut::class.java).size > 0) {
                recommends = if (AppPref.isHotRecommendAdded()) SugarRecord.findWithQuery(HotShortcut::class.java, "SELECT * FROM Hot_Shortcut ORDER BY position ASC limit $hotRecommendsCount")
                else SugarRecord.findWithQuery(HotShortcut::class.java, "SELECT * FROM Hot_Shortcut ORDER BY position ASC limit ${hotRecommendsCount - 1}")

                val enablePayboom = AppPref.getBankConfig()?.getServicesFlag(resources)?.payboomFlag ?: false

                recommends?.let { list ->
                    var i = 0
                    while (i < list.size) {
                        val item = list[i]
                        // These changes happen only in memory and are never saved: rows with this
                        // fragment id become WITH_BUNDLE.
                        if (item.fragment_id == 1003) {
                            item.itemType = TileItemType.WITH_BUNDLE
                        } else if (!enablePayboom && "PAYBOOM".equals(item.hotShortcutType, ignoreCase = true)) {
                            val removed = list.removeAt(i)
                            val tileItemList = TileViewItemGenerator.getInstance().getShortcutForEditDialogItem(context)
                            val availableTile = tileItemList.firstOrNull { tile ->
                                list.none { hShortcut -> hShortcut.key == tile.key }
                            }
                            if (availableTile != null) {
                                val defaultShortcut = HotShortcut(
                                    availableTile.id,
                                    availableTile.title,
                                    availableTile.isShow,
                                    availableTile.key,
                                    availableTile.iconDrawable,
                                    availableTile.itemType,
                                    availableTile.fragment
                                )
                                defaultShortcut.position = removed.position
                                list.add(i, defaultShortcut)
                            } else {
                                // Nothing took the removed item's place, so this index is checked again
                                i--
                            }
                        }
                        i++
                    }
                }

            } else {
                // Empty table: the defaults are shown but not stored.
                recommends = initDefaultRecommends(false, null)
            }
            setupRvItem(recommends)
        } else {
            recommends = initAllRecommends()
            setupRvDialogItem(recommends)
        }
    }

    /**
     * If the table is empty, defaults are seeded into it first: `to` goes into slot 4 when from is
     * null, otherwise the defaults alone are saved. The table is always rewritten with the swap,
     * and the result is stored in recommends. The adapter is not refreshed here, so onSelect calls
     * init afterwards.
     */
    fun replace(from: HotShortcut?, to: HotShortcut) {

        val recommendFromDb = SugarRecord.listAll(HotShortcut::class.java).size
        if (recommendFromDb == 0) {
            if (from == null)
                initDefaultRecommends(true, to)
            else
                initDefaultRecommends(true, null)

        }

        recommends = initReplacementRecommends(from, to)

    }

    /**
     * Tile click handlers dereference this with !!, so it must be set before the user can click.
     */
    fun setRecommendViewListener(listener: ShortcutListener) {
        shortcutListener = listener
    }


}
