/*
 * Shows a paged list of merchants fetched from the merchant service under the filters the caller
 * supplies. setFilterParam stores the filters, resets paging and requests the first page. Each
 * response goes through setItems, which merges it into mMerchantInfoList and keeps a trailing
 * "more" row while full pages come back. Tapping that row raises mOffset and requests the next
 * page with the same filters. The caller's MerchantListResultListener hears true when a first page
 * has results and false whenever a response is empty.
 */
package com.lannedor.mbank.fragment.kalaCard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannedor.mbank.R
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.network.MicroServiceGenerator
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfo
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfoListRequest
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfoListResponse
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantListModel
import com.lannedor.mbank.network.service.MerchantService

import io.reactivex.Completable
import io.reactivex.observers.DisposableCompletableObserver

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Response

class KalaCardMerchantListView(var ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    /**
     * Page counter sent as the request offset. setFilterParam resets it to 0 and each "more" tap
     * raises it by one, not by the number of items.
     */
    private var mOffset = 0
    private lateinit var mBaseActivity: BaseActivity
    private lateinit var mBusinessType: String
    private lateinit var mNameAddressPhonePattern: String
    private lateinit var mProvinceName: String
    private lateinit var mInstallmentCount : String
    /**
     * Sentinel row of type 2 that stands for the load-more button. setItems removes it and adds it
     * back so that it stays the last row.
     */
    private val moreButton = MerchantListModel(2)
    private  var mMerchantInfoList: ArrayList<MerchantListModel> = ArrayList()
    lateinit var mRecyclerView: RecyclerView
    private lateinit var emptyNote: TextView
    private lateinit var loadMoreLoading: ProgressBar
    private var mAdapter: MerchantListAdapter? = null
    private var valueListener: MerchantListResultListener? = null
    /**
     * Page size sent as the request limit. A response shorter than this means there is no further
     * page, so the more row is dropped.
     */
    private var limitCount = 20

    /**
     * Shows the activity's progress, which the answer or failure closes, then posts one page
     * request built from the stored filters. A null merchantInfo in the body is treated as an
     * empty page. setFilterParam must run first, because the lateinit filter fields are read
     * here.
     */
    private fun getMerchantInfoList() {
        mBaseActivity.startProgress()
        (MicroServiceGenerator.getInstance().createService(MerchantService::class.java)).getMerchantInfoList(MerchantInfoListRequest().apply {
            this.businessType = mBusinessType
            this.installmentCount = mInstallmentCount
            this.limit = limitCount
            this.offset = mOffset
            this.nameAddressPhonePattern = mNameAddressPhonePattern
            this.provinceName = mProvinceName
        }).enqueue(object : AppCallback<MerchantInfoListResponse>(mBaseActivity, "get_kalacard_merchant_info_list", true) {
            override fun onRequestSuccess(call: Call<MerchantInfoListResponse>, response: Response<MerchantInfoListResponse>) {
                if (response.body()?.merchantInfo != null)
                    setItems(response.body()?.merchantInfo!!)
                else
                    setItems(ArrayList())
            }

            // A page that fails hides the inline spinner and steps the page back, so that the
            // next tap asks for the same page again.
            override fun onResponse(call: Call<MerchantInfoListResponse>, response: Response<MerchantInfoListResponse>) {
                if (!response.isSuccessful || response.body() == null) onPageFailed()
                super.onResponse(call, response)
            }

            override fun onFailure(call: Call<MerchantInfoListResponse>, t: Throwable) {
                onPageFailed()
                super.onFailure(call, t)
            }
        })
    }

    private fun onPageFailed() {
        if (mOffset > 0) mOffset--
        loadMoreLoading.visibility = View.INVISIBLE
    }

    init {
        View.inflate(ctx, R.layout.merchant_list_view, this)
        // Widgets are looked up before setupRv, which touches emptyNote and the recycler.
        registerWidgets()
        setListener()
        setupRv()
    }

    /**
     * True when the list is empty or its last row is not of type 2, meaning a more row may be
     * appended.
     */
    private fun isNotMoreButtonAtLastItem(): Boolean {
        return if (mMerchantInfoList.size > 0 && mMerchantInfoList[mMerchantInfoList.size - 1].type == 2)
            false else true
    }

    private fun registerWidgets() {
        mRecyclerView = findViewById(R.id.recycler_view)
        emptyNote = findViewById(R.id.empty_note_tv)
        loadMoreLoading = findViewById(R.id.loadMoreLoading_progress)
    }

    private fun setItems(itemList: ArrayList<MerchantInfo>) {
        // Default text for the empty state; the branch for an empty later page replaces it.
        emptyNote.text = ctx.getString(R.string.not_found_any_merchant)

        when {
            // A later page came back empty, so the loaded rows stay, the more row goes and the
            // note says there are no more merchants.
            itemList.isEmpty() && !mMerchantInfoList.isEmpty() -> {
                mMerchantInfoList.remove(moreButton)
                emptyNote.visibility = View.VISIBLE
                emptyNote.text = ctx.getString(R.string.not_found_more_merchant)
                valueListener?.checkLisValue(false)
                mAdapter?.notifyDataSetChanged()
            }
            // An empty result with nothing loaded hides the list, leaving only the not-found note.
            itemList.isEmpty() -> {
                mMerchantInfoList.remove(moreButton)
                if (mOffset == 0) mMerchantInfoList.clear()
                emptyNote.visibility = View.VISIBLE
                mRecyclerView.visibility = View.GONE
                mAdapter?.notifyDataSetChanged()
                valueListener?.checkLisValue(false)
            }
            else -> {
                emptyNote.visibility = View.GONE
                mRecyclerView.visibility = View.VISIBLE
                // A first page replaces any earlier rows, so results for a new filter never mix
                // with old ones.
                if (mOffset == 0){
                    valueListener?.checkLisValue(true)
                    mMerchantInfoList.clear()
                }
                mMerchantInfoList.remove(moreButton)
                itemList.forEach { merchant ->
                    mMerchantInfoList.add(MerchantListModel(merchant))
                }
                if (isNotMoreButtonAtLastItem())
                    mMerchantInfoList.add(moreButton)
                // Example: with a limit of 20, a page of 20 keeps the more row, while a page of 7
                // removes it.
                if (itemList.size < limitCount)
                    mMerchantInfoList.remove(moreButton)
                mAdapter?.setMerchantInfoList(mMerchantInfoList)
            }
        }
        // No scheduler is given, so the action runs on the subscribing thread during subscribe.
        // The load-more spinner is then hidden on both completion and error.
        Completable.fromAction {
            mAdapter?.notifyDataSetChanged()
        }.subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
                loadMoreLoading.visibility = View.INVISIBLE
            }

            override fun onError(e: Throwable) {
                loadMoreLoading.visibility = View.INVISIBLE
            }

        })
    }

    private fun setupRv() {
        mRecyclerView.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        mAdapter = object : MerchantListAdapter(context) {
            // Moves to the next page and shows the inline spinner, which setItems hides once the
            // response has been handled.
            override fun OnMoreButtonClicked() {
                mOffset++
                loadMoreLoading.visibility = View.VISIBLE
                getMerchantInfoList()
            }

            override fun onTelClicked(number: String?) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$number")
                    ctx.startActivity(this)
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        emptyNote.visibility = View.GONE
    }

    fun setListener() {

    }

    /**
     * Entry point for a new search. It stores every filter, resets the page to 0, clears the rows
     * and fetches the first page.
     */
    fun setFilterParam(baseActivity: BaseActivity, businessType: String,installmentCount :String, nameAddressPhonePattern: String, provinceName: String,
                       valueListener: MerchantListResultListener) {
        mBaseActivity = baseActivity
        mBusinessType = businessType
        mInstallmentCount = installmentCount
        mNameAddressPhonePattern = nameAddressPhonePattern
        mProvinceName = provinceName
        mOffset = 0
        this.valueListener = valueListener
        mMerchantInfoList.clear()
        getMerchantInfoList()
    }
}
