package com.selnotro.atwork.modules.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Checkable;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.robot.activity.RobotSwitchActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RobotSwitchTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PersonalShareInfo info = PersonalShareInfo.getInstance();

    private boolean checked(String id) {
        return ((Checkable) runner.find(id)).isChecked();
    }

    @Test
    public void theSwitchesAreKeptAndOneWayToCallTheRobotStaysOn() throws Exception {
        runner.login("alice", "alice123");
        runner.launch(RobotSwitchActivity.class.getName(), null);
        runner.find("ivCloseRobot");
        runner.step("click=llOpenRobot");
        assertTrue(info.getOpenRobot(context));
        runner.step("click=push_setting_click_open_switch_btn");
        runner.step("click=push_setting_shake_open_switch_btn");
        assertTrue(info.getOpenRobotClick(context) && info.getOpenRobotShark(context));

        // the click way goes off; the shake way, now the only one, can't
        runner.step("click=push_setting_click_open_switch_btn");
        runner.step("click=push_setting_shake_open_switch_btn");
        assertFalse(info.getOpenRobotClick(context));
        assertTrue(info.getOpenRobotShark(context));
        assertTrue(checked("push_setting_shake_open_switch_btn"));

        runner.step("click=llCloseRobot");
        assertFalse(info.getOpenRobot(context));
        runner.find("ivCloseRobot");

        runner.step("back");
        runner.launch(RobotSwitchActivity.class.getName(), null);
        runner.find("ivCloseRobot");
        runner.step("click=llOpenRobot");
        assertTrue(checked("push_setting_shake_open_switch_btn"));
        assertFalse(checked("push_setting_click_open_switch_btn"));
        assertEquals(RobotSwitchActivity.class, runner.current().getClass());
    }
}
