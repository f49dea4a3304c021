/*
 * Shows a greeting line with today's Persian date over a seasonal picture, and hides itself when
 * the resource flag or the user setting turns the date tile off. Everything happens once, in the
 * constructor: inflate a layout, look up the views, then fill them. The picture's file id comes
 * from the panel media service; the reply is only stored in AppPref. The image is loaded with
 * whatever id is already stored, so a new id shows up the next time the widget is built.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannedor.mbank.R
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.enums.TimeShowType
import com.lannedor.mbank.network.PanelMediaServiceGenerator
import com.lannedor.mbank.network.service.MediaService
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.TimeUtil
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DateWidgetView : LinearLayout {
    private var textView: TextView? = null
    private var imageView: ImageView? = null


    /**
     * The layout chosen by the is_asr24_services flag must contain date_text_view and image,
     * because registerWidget and setData look them up by those ids.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (resources.getBoolean(R.bool.is_asr24_services))
            inflate(context, R.layout.widget_date_bankette, this)
        else
            inflate(context, R.layout.widget_date, this)
        registerWidget()
        setListener()
        setData()
    }

    private fun registerWidget() {
        textView = findViewById(R.id.date_text_view)
        imageView = findViewById(R.id.image)
    }

    /**
     * Returns early and stays GONE unless both tile_menu_and_greeting_message and
     * showDateTileWidget are true.
     */
    private fun setData() {
        if (!resources.getBoolean(R.bool.tile_menu_and_greeting_message) || !SettingManager.getInstance().showDateTileWidget) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // If creating the service or enqueueing throws, the exception is only printed and the text
        // and image are still filled below.
        try {
            val mediaService = PanelMediaServiceGenerator.getInstance().createService(MediaService::class.java)
            val call = mediaService.lastDateWidgetImageId
            // The request is asynchronous, so the id it saves is not used by the Picasso load
            // further down in this same call.
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    val temp = response?.body()
                    if (temp != null) AppPref.setDateWidgetImageId(temp)
                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val temp = if (resources.getBoolean(R.bool.tile_menu_and_greeting_message))
            TimeUtil.getCurrentDayMessage() + context.getString(R.string.comma) + "  "
        else
            ""
        val time = TimeUtil.getCurrentDate()
        val calendar: IranPersianCalendar = IranPersianCalendar()
        calendar.timeInMillis = time
        // The text is built as day message, comma, two spaces, the "today" string, two spaces,
        // then the long date.
        textView!!.text = temp + context.getString(R.string.today) + "  " +
                TimeUtil.getFormattedTime(time, TimeShowType.LONG_DATE, false)

        // The placeholder is chosen by Persian month number, so month 5 shows the summer drawable
        // while the download is pending or if it fails; a month outside 1 to 12 falls back to
        // winter.
        Picasso.with(context)
                .load(AppPref.getPanelMediaBaseUrl() + "download-image?fileId=" + AppPref.getDateWidgetImageId())
                .placeholder(when (calendar.persianMonth) {
                    in 1..3 -> R.drawable.spring
                    in 4..6 -> R.drawable.summer
                    in 7..9 -> R.drawable.autumn
                    in 10..12 -> R.drawable.winter
                    else ->  R.drawable.winter
                })
                .into(imageView)
    }

    private fun setListener() {

    }


}
