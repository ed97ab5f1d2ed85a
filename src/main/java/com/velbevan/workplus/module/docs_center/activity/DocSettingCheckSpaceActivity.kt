/*
 * Builds a check-space settings screen on the shared document center base activity, with the
 * transfer-list and more icons hidden. Tab titles come from the same string array the document
 * operations screen uses. initFragments adds two settings fragments that differ only by a type
 * string, and organisation switches from the base class are passed to both.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.prirator.model.DocShower
import com.prirator.ui.setting.DocSettingCheckSpaceFragment

class DocSettingCheckSpaceActivity : DocCenterBaseActivity() {

    override fun getActivityLayout(): Int {
        return R.layout.activity_doc_setting_check_space
    }

    override fun initViews() {
        // INVISIBLE hides the icons but keeps their layout space, unlike GONE.
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().also {
            it.addAll(resources.getStringArray(com.prirator.R.array.name_doc_check_space_tab_title))
        }
    }

    private val fragmentList = ArrayList<DocSettingCheckSpaceFragment>()

    override fun initFragments() {
        // List order is employee first, then custom and org; getFragmentList hands the base class
        // this order.
        fragmentList.add(DocSettingCheckSpaceFragment("employee"))
        fragmentList.add(DocSettingCheckSpaceFragment("custom and org"))
    }

    override fun initListener() {

    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }

    override fun getFragmentList(): List<Fragment> {
        return fragmentList
    }

    /**
     * Each fragment receives the base class's current organisation code.
     */
    override fun onOrgSwitch() {
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }
}
