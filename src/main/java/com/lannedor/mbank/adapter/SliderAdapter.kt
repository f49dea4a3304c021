/*
 * Slides of the recommendation slider: each WidgetRecommend shows its image, title and content. A
 * tap opens the page the recommendation names through the listener; the close button removes the
 * slide, adds it to the stored list of dismissed recommendations (which the slider leaves out
 * next time) and tells the listener with the number of slides left.
 */
package com.lannedor.mbank.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.google.gson.Gson
import com.lannedor.mbank.R
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.view.recommend.WidgetRecommend

class SliderAdapter(private val context: Context, private val listener: Listener) : PagerAdapter() {

    interface Listener {
        fun onDismiss(recommend: WidgetRecommend, newSize: Int)
        fun openFragment(fragmentId: Int, bundle: Bundle?)
    }

    var items: MutableList<WidgetRecommend> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val recommend = items[position]
        val view = LayoutInflater.from(context).inflate(R.layout.item_slider_recommend, container, false)
        view.findViewById<TextView>(R.id.title_text_view)!!.text = recommend.title
        view.findViewById<TextView>(R.id.content_text_view)!!.text = recommend.content
        val image = view.findViewById<ImageView>(R.id.image)!!
        if (!recommend.imageUrl.isNullOrEmpty())
            Utils.getPicassoIntance(context).load(recommend.imageUrl).placeholder(R.drawable.placeholder_gray).into(image)
        view.setOnClickListener { listener.openFragment(recommend.fragmentId, null) }
        view.findViewById<View>(R.id.btn_delete_recommendView)!!.setOnClickListener { dismiss(recommend) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun dismiss(recommend: WidgetRecommend) {
        val deleted = AppPref.getDeletedSliderRecommendations()?.toMutableList() ?: ArrayList()
        deleted.add(recommend)
        SharedPreferencesUtil.saveString("DeletedSliderRecommendations", Gson().toJson(deleted))
        items.remove(recommend)
        notifyDataSetChanged()
        listener.onDismiss(recommend, items.size)
    }
}
