/*
 * Hosts a two-tab pager for SIM charging, with a charge-PIN tab and a direct-charge tab. When the
 * view is created, setupViewPager builds both child fragments from this fragment's own arguments,
 * binds the pager to the tab strip, opens on the direct-charge tab and then restyles the tab
 * titles.
 */
package com.lannedor.mbank.fragment.chargeInternet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.adapter.ViewPagerAdapter
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.enums.FontType
import com.google.android.material.tabs.TabLayout

class ChargeInternetTabManagmentFragment : AppPageFragment() {
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    internal var context: Context? = null
    internal var view: View? = null

    /**
     * Walks the tab strip's first child, whose children are the tab views, and sets the normal app
     * typeface on every TextView inside each tab. It only reaches tabs that already exist, so it
     * has to run after setupWithViewPager has created them.
     */
    private fun changeTabsFont() {

        val vg = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface = MBankApplication.getTypeFace(FontType.NORMAL)
                }
            }
        }
    }

    override fun getFragmentTitle(): CharSequence {
        return getString(R.string.sim_charge_title)
    }

    override fun getFragmentSubTitle(): CharSequence? {
        return null
    }

    /**
     * setupViewPager reads both lateinit fields, so it fails if these have not been bound first.
     */
    override fun initViews() {
        viewPager = findViewById(R.id.vp_billsManagmentFrg)
        tabLayout = findViewById(R.id.tabs_billsManagmentFrg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bills_managment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(childFragmentManager)
        val args = arguments

        // Both tabs receive the same arguments Bundle, so whatever the caller passed to this
        // fragment reaches each page.
        val pinFragment = ChargePinListFragment()
        pinFragment.arguments = args
        adapter.addFragment(pinFragment, getString(R.string.buy_charge_pin))

        val directChargeFragment = SimChargeInternetFragment()
        directChargeFragment.arguments = args
        adapter.addFragment(directChargeFragment, getString(R.string.direct_charge))

        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Index 1 is the second page added, the direct-charge tab, so that tab is shown first;
        // index 0 would open the PIN tab.
        viewPager.currentItem = 1
        changeTabsFont()
    }

    override fun getFragmentID(): Int {
        return 1008
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
