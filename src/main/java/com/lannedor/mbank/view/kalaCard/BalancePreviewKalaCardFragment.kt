/*
 * A kala card page of the dashboard's balance preview: the card's number and last balance. A tap
 * reports the page's position to the BalancePreviewListener.
 */
package com.lannedor.mbank.view.kalaCard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.KalaCard
import com.lannedor.mbank.interfaces.BalancePreviewListener

class BalancePreviewKalaCardFragment : Fragment() {

    var kalaCard: KalaCard? = null
    var position: Int = 0
    var balancePreviewListener: BalancePreviewListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kala_card_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val kalaCardView = view.findViewById<KalaCardView>(R.id.kala_card_page_view)!!
        kalaCard?.let { kalaCardView.setData(it) }
        kalaCardView.setOnClickListener { balancePreviewListener?.onClick(position) }
    }
}
