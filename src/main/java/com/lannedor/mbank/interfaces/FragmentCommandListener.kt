/*
 * What a fragment may ask of its hosting activity: open a page by its id, with or without
 * arguments, or start a fragment with a transaction the caller began. The host also gives its
 * layout and its count of unread notifications, none unless it keeps one.
 */
package com.lannedor.mbank.interfaces

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

interface FragmentCommandListener {

    val layoutId: Int

    val notification: Int
        get() = 0

    fun openFragment(fragmentId: Int)

    fun openFragment(fragmentId: Int, bundle: Bundle?)

    fun startFragment(fragment: Fragment?, fragmentTransaction: FragmentTransaction?)
}
