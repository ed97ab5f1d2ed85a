/*
 * Shows a list of biometric setting groups and opens the matching settings activity when a row is
 * tapped. initData builds the list once from the BeeWorks face flag plus a fixed fingerprint and
 * gesture entry, then hands it to the list adapter. The click listener maps the tapped position
 * back into that same list. onViewCreated runs initUI, initData and registerListener in that
 * order, because the click listener needs the adapter that initData creates.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationGroupSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.support.BackHandledFragment

class BiometricAuthenticationGroupSettingFragment: BackHandledFragment() {
    /**
     * Ordered rows; a click's position indexes into this list, so its order must match the order
     * given to the adapter.
     */
    private val bioAuthList = mutableListOf<BiometricAuthenticationGroupSetting>()
    private lateinit var adapter: BiometricAuthenticationGroupSettingListAdapter
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_group_settings, container, false)
    }

    /**
     * tvTitle and ivBack are lateinit and must already be set by findViews before initUI and
     * registerListener touch them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    private fun initData() {
        val beeWorks = BeeWorks.getInstance()
        // The face entry goes first when enabled: with the flag on, the list is [FACE_BIO,
        // FINGER_PRINT_AND_GESTURE_CODE], so position 0 opens face settings; with it off, the
        // fingerprint entry is the only row, at position 0.
        if(beeWorks.isBeeWorksFaceBioSettingEnable) {
            bioAuthList.add(BiometricAuthenticationGroupSetting.FACE_BIO)
        }
        bioAuthList.add(BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE)
        adapter = BiometricAuthenticationGroupSettingListAdapter(bioAuthList)

        val rvSettingList = requireView().findViewById<RecyclerView>(R.id.rvSettingList)
        rvSettingList.adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val setting: BiometricAuthenticationGroupSetting = bioAuthList[position]
            when(setting) {
                BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> {
                    BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(mActivity)
                }
                BiometricAuthenticationGroupSetting.FACE_BIO -> {
                    FaceBioSettingActivity.startFaceBioSettingActivity(mActivity)
                }
            }
        }
    }

}
