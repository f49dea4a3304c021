/*
 * Lists statement entries in a vertical RecyclerView, showing an empty note until a non-empty list
 * arrives. It also hides or shows a floating action button as the list scrolls. The constructor
 * inflates the layout, then wires the widgets, the scroll listener and the adapter in that order.
 * setItems later supplies both the data and the button.
 */
package com.lannedor.mbank.fragment.balanceStatement

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannedor.mbank.R
import com.lannedor.mbank.network.kalaCard.BeanClient
import com.github.clans.fab.FloatingActionButton

class KalaCardStatementView(var ctx:Context, attrs: AttributeSet): FrameLayout(ctx, attrs) {


    private var mAdapter: KalaCardStatementAdapter? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var emptyNote: TextView
    private var fab: FloatingActionButton? = null

    /**
     * registerWidgets must run first, because setListener and setupRv use the lateinit views it
     * assigns.
     */
    init {
        View.inflate(ctx, R.layout.statemert_kalacard_view, this)
        registerWidgets()
        setListener()
        setupRv()

    }

    private fun registerWidgets() {
        mRecyclerView = findViewById(R.id.recycler_view)
        emptyNote = findViewById(R.id.empty_note_tv)

    }

    private fun setupRv() {
        mRecyclerView.setLayoutManager(LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        mAdapter =  KalaCardStatementAdapter(context, object : KalaCardStatementListener {
            override fun onItemClick() {

            }
        })
        mRecyclerView.adapter = mAdapter
        // The empty note starts visible, and only a call to setItems with a non-empty list hides
        // it.
        emptyNote.visibility = View.VISIBLE
    }

    /**
     * An empty list leaves visibility as it was, so the note and the list keep whatever state an
     * earlier call set.
     */
    fun setItems(beanClients: List<BeanClient>, fab:FloatingActionButton) {
        mAdapter?.setStatementBeanClients(beanClients)
        this.fab = fab
        if (!beanClients.isEmpty()) {
            emptyNote.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE

        }
    }


    open fun setListener() {
        // Until setItems supplies fab, the null-safe calls make scrolling change nothing. After
        // that, the button hides once scrolling starts and reappears when the list is idle again.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab?.show(true)
                } else {
                    fab?.hide(true)
                }
            }

        })
    }



}
