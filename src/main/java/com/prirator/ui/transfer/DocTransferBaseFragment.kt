/*
 * Base for the transfer list screens: it supplies the list layout and one adapter that reports
 * item clicks back to the fragment itself. Once the view exists, it attaches the adapter to the
 * recycler view and only then calls the subclass initData, so observers feed an adapter that is
 * already on screen.
 */
package com.prirator.ui.transfer

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonTransferDocsAdapter
import com.prirator.ui.inter.ITransferItemClickListener

abstract class DocTransferBaseFragment : DocsCenterBaseFragment(), ITransferItemClickListener {

    var adapter = CommonTransferDocsAdapter(listener = this)


    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_transfer_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_transfer_list).adapter = adapter
    }

    abstract fun initData()
}
