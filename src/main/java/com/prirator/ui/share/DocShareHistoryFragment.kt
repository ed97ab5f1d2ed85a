/*
 * History variant of the shared-document list. It reports itself as a document-share screen with
 * share type "DocType", and binds its title bar, list and empty-state text from its own layout.
 * Every item's more action goes to showExpireDocDialog.
 */
package com.prirator.ui.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener

class DocShareHistoryFragment : DocShareBaseFragment(), IDocItemFunctionListener {

    override val isDocShare: Boolean get() {
        return true
    }

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle.text = getString(R.string.doc_share_history)
        rvDocShareList = view.findViewById(R.id.rv_history_list)
        // The list gets the adapter here, so the list is only usable after findViews has run.
        rvDocShareList.adapter = adapter
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
    }

    override val showShareType: String get() {
        return "DocType"
    }

    override fun getLayoutResId(): Int = R.layout.fragment_doc_share_history

    /**
     * The choice of action ignores docItemParams: every item opens the same expired-document
     * dialog.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // 过期 已失效
        showExpireDocDialog(docShower)
    }
}
