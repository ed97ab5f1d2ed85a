/*
 * Renders the developer settings list, one CommonItemView per DevSetting, and reports taps back to
 * its owner as adapter positions through two optional listeners. Toggle items (DORAEMON_KIT,
 * LEAK_CANARY, WANGSU_SCE) show a switch whose checked state is read from DevCommonShareInfo on
 * every bind. A switch tap goes to the switch listener. The action items SEND_MSG_LOG and
 * KILL_PROCESS get a whole-row click that goes to the common listener instead. A null listener
 * means the tap is ignored.
 */
package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting

/**
 * The cast does not copy, so the base adapter works on the same list object the caller passed in.
 */
class DevSettingListAdapter(private val devSettingList: MutableList<out DevSetting>) : BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList as MutableList<DevSetting>) {

    private var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    private var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null

    /**
     * The switch callback is attached once per holder rather than per bind, so it reads
     * realPosition at click time to find whichever item the recycled view now shows.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DevSettingItemViewHolder {
        val devSettingListItemView = CommonItemView(mContext)
        val devSettingItemViewHolder = DevSettingItemViewHolder(devSettingListItemView)

        devSettingListItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {

            override fun onClick() {
                val pos = devSettingItemViewHolder.realPosition
                onClickItemSwitchBtnListener?.onClick(pos)
            }
        })

        return devSettingItemViewHolder
    }

    class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {

        lateinit var devSettingListItemView: CommonItemView
        init {
            // Every view built by onCreateDefViewHolder is a CommonItemView, so this cast holds
            // for holders created by this adapter.
            devSettingListItemView = view as CommonItemView
        }
    }

    /**
     * Binds in four passes over item: switch visibility, switch state, label and row click.
     * Settings that a pass does not name fall through to its else branch and keep whatever that
     * view already had.
     */
    override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
        when(item) {
            DevSetting.DORAEMON_KIT,
            DevSetting.LEAK_CANARY,
            DevSetting.WANGSU_SCE ->  helper.devSettingListItemView.showSwitchButton(true)

            else -> helper.devSettingListItemView.showSwitchButton(false)
        }


        when(item) {
            // Because the state is re-read here, the owner can persist a change and then notify
            // the adapter to refresh the switch.
            DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenDoraemonKit(AtworkApplicationLike.baseContext))
            DevSetting.LEAK_CANARY -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenLeakCanary(AtworkApplicationLike.baseContext))
            DevSetting.WANGSU_SCE -> helper.devSettingListItemView.switchBtn.setChecked(DevCommonShareInfo.isOpenWangsuSce(AtworkApplicationLike.baseContext))

            else -> {}

        }

        when(item) {
            DevSetting.DORAEMON_KIT -> helper.devSettingListItemView.setCommonName("DoraemonKit")
            DevSetting.LEAK_CANARY -> helper.devSettingListItemView.setCommonName("LeakCanary")
            DevSetting.WANGSU_SCE -> helper.devSettingListItemView.setCommonName("网速 SCE")
            DevSetting.SEND_MSG_LOG -> helper.devSettingListItemView.setCommonName("IM 速度")
            DevSetting.KILL_PROCESS -> helper.devSettingListItemView.setCommonName("Kill Process")

            else -> {}

        }

        // Views are recycled, so rows that are not action items clear the click listener an
        // earlier action item may have left on them.
        when(item) {
            DevSetting.SEND_MSG_LOG,
            DevSetting.KILL_PROCESS ->   helper.devSettingListItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onClickItemCommonBtnListener?.onClick(helper.realPosition)
                }

            })

            else -> {
                helper.devSettingListItemView.setOnClickListener(null)
            }

        }

    }


    fun getOnClickItemSwitchBtnListener(): OnClickItemSwitchBtnListener? {
        return onClickItemSwitchBtnListener
    }

    /**
     * Takes effect on the next tap, because the view holders read this field only when clicked.
     */
    fun setOnClickItemSwitchBtnListener(onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener?) {
        this.onClickItemSwitchBtnListener = onClickItemSwitchBtnListener
    }

    fun getOnClickItemCommonBtnListener(): OnClickItemCommonBtnListener? {
        return onClickItemCommonBtnListener
    }

    fun setOnClickItemCommonBtnListener(onClickItemCommonBtnListener: OnClickItemCommonBtnListener?) {
        this.onClickItemCommonBtnListener = onClickItemCommonBtnListener
    }
}
