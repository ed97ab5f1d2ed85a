/*
 * Lists the user's own shares by reusing DocShareBaseFragment. It sets isDocShare to false and the
 * share type to "VolumeType", and fills the base class's view fields in findViews.
 */
package com.prirator.ui.setting

import android.view.View
import com.prirator.R
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.share.DocShareBaseFragment

class DocShareListFragment : DocShareBaseFragment(),
    IDocItemFunctionListener {

    override val isDocShare: Boolean get() {
        return false

    }

    override val showShareType: String get() {
        return "VolumeType"

    }
    override fun getLayoutResId() = R.layout.fragment_doc_share_list

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.setText(getString(R.string.docs_my_share))

        // The adapter is attached here, so the list shows the base class's adapter contents.
        rvDocShareList = view.findViewById(R.id.rv_doc_shares)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvDocShareList.adapter = adapter
    }



}
