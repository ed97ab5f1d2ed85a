/*
 * Settings screen that turns the robot on or off and, when it is on, chooses whether shake, click
 * or both trigger it. All state is kept in PersonalShareInfo. After the view is created, initUI
 * reads the stored on/off flag and applies it through robotOpen or robotClose, which set the
 * sub-rows' visibility and the switch states. registerListener then writes each accepted change
 * straight back to storage. Both initUI and the listeners use the lateinit views, so findViews
 * must have bound them before onViewCreated runs.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.BackHandledFragment

class RobotSwitchFragment : BackHandledFragment() {

    private lateinit var tvSave : TextView
    private lateinit var ivBack : ImageView
    private lateinit var tvTitle : TextView
    private lateinit var llOpenRobot: RelativeLayout
    private lateinit var llCloseRobot: RelativeLayout
    /**
     * This row and the click row below are visible only while the robot is on.
     */
    private lateinit var llOpenRobotShake: RelativeLayout
    private lateinit var llOpenRobotClick: RelativeLayout
    /**
     * Both switches take clicks through setOnClickNotPerformToggle, so their checked state changes
     * only where the handlers below change it.
     */
    private lateinit var openRobotShake: WorkplusSwitchCompat
    private lateinit var openRobotClick: WorkplusSwitchCompat
    private lateinit var ivCloseRobot: ImageView
    private lateinit var ivOpenRobot: ImageView

    override fun findViews(view: View) {
        tvSave = view.findViewById(R.id.title_bar_common_right_text)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        llOpenRobot = view.findViewById(R.id.llOpenRobot)
        llCloseRobot = view.findViewById(R.id.llCloseRobot)
        llOpenRobotShake = view.findViewById(R.id.llOpenRobotShake)
        llOpenRobotClick = view.findViewById(R.id.llOpenRobotClick)
        openRobotShake = view.findViewById(R.id.push_setting_shake_open_switch_btn)
        openRobotClick = view.findViewById(R.id.push_setting_click_open_switch_btn)
        ivOpenRobot = view.findViewById(R.id.ivOpenRobot)
        ivCloseRobot = view.findViewById(R.id.ivCloseRobot)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot_switch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    fun initUI() {
        tvSave.setText(R.string.save)
        tvTitle.setText(R.string.robot)

        // Only the on/off flag decides the initial layout; the shake and click states are loaded
        // inside robotOpen.
        if (PersonalShareInfo.getInstance().getOpenRobot(BaseApplicationLike.baseContext)) {
            robotOpen()
        } else {
            robotClose()
        }
    }

    fun registerListener() {
        // The row switches the UI first and then persists the flag at once, so the choice is
        // stored without pressing save.
        llOpenRobot.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                robotOpen()
                PersonalShareInfo.getInstance().setOpenRobot(activity, true)
            }
        })
        llCloseRobot.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                robotClose()
                PersonalShareInfo.getInstance().setOpenRobot(activity, false)
            }
        })

        // at least one of shake / click must stay enabled
        openRobotShake.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                // The handler flips the switch itself, so it can undo the change before anything
                // is saved.
                openRobotShake.toggle()

                // This checks the stored click flag, not the click switch; the two match because
                // the click handler saves every change it accepts. Example: shake on and click
                // off, then shake is tapped. toggle() turns shake off, the stored click flag is
                // false, so shake is set back to checked and nothing is written. If click were on,
                // shake would stay off and false would be saved.
                if (!openRobotShake.isChecked && !PersonalShareInfo.getInstance().getOpenRobotClick(BaseApplicationLike.baseContext)) {
                    openRobotShake.isChecked = true
                } else {
                    PersonalShareInfo.getInstance().setOpenRobotShark(activity, openRobotShake.isChecked)
                }
            }
        })

        // at least one of shake / click must stay enabled
        openRobotClick.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                openRobotClick.toggle();

                // Mirror of the shake rule: click can be turned off only while the stored shake
                // flag is true; otherwise it is re-checked and storage is left unchanged.
                if (!openRobotClick.isChecked && !PersonalShareInfo.getInstance().getOpenRobotShark(BaseApplicationLike.baseContext)) {
                    openRobotClick.isChecked = true
                } else {
                    PersonalShareInfo.getInstance().setOpenRobotClick(activity, openRobotClick.isChecked)
                }
            }
        })
    }

    private fun robotOpen(){
        llOpenRobotShake.visibility = View.VISIBLE
        llOpenRobotClick.visibility = View.VISIBLE

        // Loading the stored flags means switching the robot back on restores the earlier shake
        // and click choices.
        openRobotShake.isChecked = PersonalShareInfo.getInstance().getOpenRobotShark(BaseApplicationLike.baseContext)
        openRobotClick.isChecked = PersonalShareInfo.getInstance().getOpenRobotClick(BaseApplicationLike.baseContext)

        ivOpenRobot.visibility = View.VISIBLE
        ivCloseRobot.visibility = View.GONE
    }

    private fun robotClose(){
        llOpenRobotShake.visibility = View.GONE
        llOpenRobotClick.visibility = View.GONE

        // The switches are unchecked only on screen; the stored shake and click flags are left as
        // they were.
        openRobotShake.isChecked = false
        openRobotClick.isChecked = false

        ivOpenRobot.visibility = View.GONE
        ivCloseRobot.visibility = View.VISIBLE
    }
}
