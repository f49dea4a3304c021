/*
 * Shows an about screen with the version, a fixed release date and a description, and lets the
 * user open configured Instagram and Telegram pages. A tap on a logo or label pushes true into a
 * PublishSubject, which is exposed as an Observable through instagramIntent or telegramIntent.
 * render launches the matching app when a state flag is set, and each launch pushes false back
 * into the same subject. The views are filled in onViewCreated, while a hidden long press on the
 * version text, wired in onStart, wipes stored sync data.
 */
package com.lannedor.mbank.fragment.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.pm.PackageInfoCompat
import com.lannedor.mbank.R
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.databaseModel.SyncTransaction
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.view.CustomTextView
import com.orm.SugarRecord
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AboutAppFragment : AppPageFragment(), IAboutAppView {

    //temp values for hack state
    private var temp = 0
    private var temp2 = 0

    /**
     * Both targets are read once, when the fragment is constructed. An empty value hides the
     * matching logo and label in setVersionAndReleaseDate.
     */
    private var instagramTarget = AppPref.getInstagramTargetAddress()
    private var telegramTarget = AppPref.getTelegramTargetAddress()
    private val telegramRelay = PublishSubject.create<Boolean>()
    private val instagramRelay = PublishSubject.create<Boolean>()

    companion object {
        private const val BANKETTE_TELEGRAM_PACKAGE_NAME = "org.telegram.messenger"
        private const val BANKETTE_INSTAGRAM_PACKAGE_NAME = "com.instagram.android"
    }

    /**
     * Returns true when at least one activity can handle the intent with the default category. A
     * missing context or package manager counts as zero matches, so the check fails.
     */
    private fun isValidIntent(intent: Intent): Boolean {
        return (context?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size ?: 0) > 0
    }

    /**
     * Tries the Instagram app first. If no activity in that package resolves, the
     * ActivityNotFoundException branch sends the same URI to any handler that accepts it. Pushing
     * false afterwards tells subscribers the request has been handled.
     */
    private fun openInstagram() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(instagramTarget))
        intent.setPackage(BANKETTE_INSTAGRAM_PACKAGE_NAME)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(instagramTarget)))
        }
        instagramRelay.onNext(false)
    }

    /**
     * Unlike openInstagram, this checks up front whether the Telegram package handles any
     * ACTION_VIEW, and only then pins the intent to it. Otherwise the plain URI goes to whatever
     * app resolves it.
     */
    private fun openTelegram() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(telegramTarget))
        val telegramIntent = Intent(Intent.ACTION_VIEW)
        telegramIntent.setPackage(BANKETTE_TELEGRAM_PACKAGE_NAME)

        if (isValidIntent(telegramIntent)) {
            intent.setData(Uri.parse(telegramTarget))
            intent.setPackage(BANKETTE_TELEGRAM_PACKAGE_NAME)
        }
        startActivity(intent)
        telegramRelay.onNext(false)
    }

    private fun setBuildDate() {
        val buildDatePersian = IranPersianCalendar()
        // The fixed millisecond value is converted to a Persian day, month name and year, so the
        // shown release date never changes at run time.
        buildDatePersian.timeInMillis = 1700393070512L
        val date = getString(R.string.release_date_formatted, "" + buildDatePersian.persianDay, buildDatePersian.persianMonthName, "" + buildDatePersian.persianYear)
        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_releaseDateTxtView).text = date
    }

    private fun setDescription() {
        val description = getString(R.string.about_app_desc)
        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_descTxtView).text = description
    }

    private fun setVersionAndReleaseDate() {
        val packageInfo = try {
            // packageInfo ends up null when the fragment has no activity or the package is not
            // found. The version text is still built from the resulting null fields.
            activity?.packageManager?.getPackageInfo(activity!!.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        // The long version code is narrowed to Int before it is passed as a format argument, and
        // an empty string fills the last placeholder.
        val version = getString(R.string.app_version_name_code, getString(R.string.app_name), packageInfo?.versionName, packageInfo?.let { PackageInfoCompat.getLongVersionCode(it).toInt() }, "")

        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_versionTxtView).text = version
        setBuildDate()

        // An empty target hides both the logo and its label, so neither can push a click into the
        // relay.
        if (instagramTarget.isEmpty()) {
            requireView().findViewById<AppCompatImageView>(R.id.fragmentAboutApp_instagramLogoImgView).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_instagramTxtView).visibility = View.GONE
        }

        if (telegramTarget.isEmpty()) {
            requireView().findViewById<AppCompatImageView>(R.id.fragmentAboutApp_telegramLogoImgView).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_telegramTxtView).visibility = View.GONE
        }
    }

    override fun createPresenter() = AboutAppPresenter()

    override fun getFragmentID() = 1026

    override fun getFragmentTitle() = getString(R.string.about_app_title)

    override fun getFragmentSubTitle() = null

    override fun instagramIntent(): Observable<Boolean> {
        return instagramRelay
    }


    /**
     * The logo and the label each emit true on the same relay, so either one triggers the same
     * open path.
     */
    override fun setListeners() {
        super.setListeners()
        requireView().findViewById<AppCompatImageView>(R.id.fragmentAboutApp_telegramLogoImgView).setOnClickListener {
            telegramRelay.onNext(true)
        }
        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_telegramTxtView).setOnClickListener {
            telegramRelay.onNext(true)
        }

        requireView().findViewById<AppCompatImageView>(R.id.fragmentAboutApp_instagramLogoImgView).setOnClickListener {
            instagramRelay.onNext(true)
        }
        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_instagramTxtView).setOnClickListener {
            instagramRelay.onNext(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_app, container, false)
    }

    override fun onStart() {
        super.onStart()


        // the third long press clears the last sync time and the synced transactions
        requireView().findViewById<CustomTextView>(R.id.fragmentAboutApp_versionTxtView).setOnLongClickListener {
            // temp is never reset, not even when onStart runs again, so after two long presses
            // every later press clears. The first two presses return false, which leaves the long
            // press unconsumed.
            if (temp == 2) {
                SharedPreferencesUtil.getEditor().remove("LastSyncTime").apply()
                // Removes every SyncTransaction row along with the LastSyncTime preference,
                // leaving no record of earlier syncs.
                SugarRecord.deleteAll(SyncTransaction::class.java)
                true
            } else {
                temp += 1
                false
            }
        }

    }

    /**
     * Filling the views here relies on requireView, which only succeeds once onCreateView has
     * returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setVersionAndReleaseDate()
        setDescription()
    }

    override fun clearViews() {
    }

    /**
     * The two flags are checked independently, so a state with both set opens Telegram and then
     * Instagram.
     */
    override fun render(state: AboutAppViewState) {
        if (state.telegram) {
            openTelegram()
        }
        if (state.instagram) {
            openInstagram()
        }
    }

    override fun telegramIntent(): Observable<Boolean> {
        return telegramRelay
    }


}
