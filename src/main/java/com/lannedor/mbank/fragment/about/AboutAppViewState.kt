/*
 * State of the about page: whether the Instagram or the Telegram page is to be opened now.
 */
package com.lannedor.mbank.fragment.about

data class AboutAppViewState(val instagram: Boolean = false, val telegram: Boolean = false)
