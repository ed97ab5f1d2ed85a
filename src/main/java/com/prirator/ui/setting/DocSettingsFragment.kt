/*
 * A settings screen with a back button and a check-space entry. Back finishes the host activity.
 * Check-space starts an activity found by its class name inside this app's package.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment

class DocSettingsFragment : DocsCenterBaseFragment() {

    private lateinit var tvTitle : TextView

    private lateinit var ivBack : ImageView

    private lateinit var tvCheckSpace : TextView


    override fun getLayoutResId() = R.layout.fragment_doc_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()

    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.setText(getString(R.string.doc_check_size))

        tvCheckSpace = view.findViewById(R.id.tv_check_space)

    }

    private fun initListener() {
        ivBack.setOnClickListener {
            // When the fragment is detached, activity is null and nothing happens.
            activity?.finish()
        }

        tvCheckSpace.setOnClickListener {
            val intent = Intent()
            // The component is built from the runtime package name and a fixed class name. If no
            // activity with that name is registered, startActivity throws
            // ActivityNotFoundException.
            val componetName = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity")
            intent.component = componetName
            startActivity(intent)

        }

    }

}
