/*
 * The kala card page of the balance pager: the card's number and last balance on a KalaCardView
 * without actions. updateData redraws it after BalanceFragment stores a new balance.
 */
package com.lannedor.mbank.fragment.kalaCard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.KalaCard
import com.lannedor.mbank.view.kalaCard.KalaCardView

class KalaCardPaymentFragmentView : Fragment() {

    var kalaCard: KalaCard? = null
    private var kalaCardView: KalaCardView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kala_card_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        kalaCardView = view.findViewById<KalaCardView>(R.id.kala_card_page_view)!!
        updateData()
    }

    fun updateData() {
        val card = kalaCard ?: return
        kalaCardView?.setData(card)
    }
}
