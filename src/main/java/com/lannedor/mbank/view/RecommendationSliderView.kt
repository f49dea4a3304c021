/*
 * Shows a self-cycling slider of product recommendations, built from a cached server reply with
 * the user's dismissed items removed. Call init after construction; it inflates the layout and
 * fills the slider. The cached reply is shown at once. If the cache is older than four hours, a
 * new request is sent in the background, and a successful reply updates the cache and fills the
 * slider again. Dismiss and open-fragment events from the adapter go to the listener given to
 * setListener.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.SliderAdapter
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.network.ProductRecommendServiceGenerator
import com.lannedor.mbank.network.service.ProductRecommendService
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.util.sso.RecommenderSsoUtil
import com.lannedor.mbank.view.recommend.DayRecommendRequest
import com.lannedor.mbank.view.recommend.DayRecommendResponse
import com.lannedor.mbank.view.recommend.WidgetRecommend
import com.smarteist.autoimageslider.SliderView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendationSliderView : FrameLayout {
    private var listener: SliderAdapter.Listener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Removing all child views first means calling init again replaces the slider instead of
     * adding a second copy.
     */
    fun init(): RecommendationSliderView {
        removeAllViews()
        inflate(context, R.layout.recommendation_slider_view, this)
        registerWidgets()
        setData()
        return this
    }

    /**
     * The adapter's callbacks read this field when they fire, so a listener set after init is
     * still used.
     */
    fun setListener(listener: SliderAdapter.Listener?) {
        this.listener = listener
    }

    private fun registerWidgets() {

    }

    private fun setData() {
        visibility = View.GONE
        if (!AppPref.isEnableSliderRecommendations()) return

        // 4 * 3600000 ms is four hours. If the last refresh was at 10:00, a call at 13:59 uses
        // only the cache, while one at 14:01 also starts a refresh.
        if (System.currentTimeMillis() - AppPref.getLastSliderRecommendationRefreshTime() > 4 * 3600000)
            refresh()
        val response = AppPref.getCachedSliderRecommendation()
        val recommends = response?.widgetRecommends?.toMutableList()
        val deleted = AppPref.getDeletedSliderRecommendations()
        deleted?.forEach { deletedRecommendation ->
            if (recommends != null) {
                // Each dismissed entry matches on both scope and scopeRecommendId, and only the
                // first matching recommendation is removed.
                val index = recommends.indexOfFirst { it.scope == deletedRecommendation.scope && it.scopeRecommendId == deletedRecommendation.scopeRecommendId }
                if (index >= 0)
                    recommends.removeAt(index)

            }
        }
        if (recommends.isNullOrEmpty()) return
        val adapter = SliderAdapter(context, object : SliderAdapter.Listener {
            override fun onDismiss(recommend: WidgetRecommend, newSize: Int) {
                listener?.onDismiss(recommend, newSize)
            }

            override fun openFragment(fragmentId: Int, bundle: Bundle?) {
                listener?.openFragment(fragmentId, bundle)
            }
        })
        adapter.items = recommends

        findViewById<SliderView>(R.id.slider).setSliderAdapter(adapter)
        findViewById<SliderView>(R.id.slider).startAutoCycle()

        visibility = View.VISIBLE

    }

    /**
     * Without a token, this only tries to save one and returns without a request. The refresh time
     * is not updated, so the next setData call tries again.
     */
    private fun refresh() {
        val token = RecommenderSsoUtil.getToken()
        if (token.isNullOrEmpty()) {
            val deviceId = Utils.getDeviceId(context)
            val phone = SettingManager.getInstance().getUserIdentifier(deviceId)
            if (phone != null) {
                RecommenderSsoUtil.saveToken(context, SettingManager.getInstance().retrievePhoneNumber(), phone)
            }
            return
        }
        val productRecommendService = ProductRecommendServiceGenerator.getInstance().createService(ProductRecommendService::class.java)
        val request = DayRecommendRequest()
        productRecommendService.getSliderRecommendations("bearer $token", request).enqueue(object : Callback<DayRecommendResponse> {
            override fun onResponse(call: Call<DayRecommendResponse>, response: Response<DayRecommendResponse>) {
                if (response.isSuccessful) {
                    AppPref.setLastSliderRecommendationRefreshTime(System.currentTimeMillis())
                    AppPref.setCachedSliderRecommendation(response.body())
                    // Runs setData again so the slider is rebuilt from the new cache, with
                    // dismissed items removed once more.
                    setData()
                }
            }

            override fun onFailure(call: Call<DayRecommendResponse>, t: Throwable) {

            }

        })
    }

}
