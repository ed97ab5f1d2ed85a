package com.selnotro.atwork.modules.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApiSettingTest extends AppTestBase {

    private void fillForm(String label, String api) throws Exception {
        runner.step("type=et_label:" + label);
        runner.step("type=et_api_address:" + api);
        runner.step("type=et_admin_url:http://127.0.0.1:9/admin/");
        runner.step("type=et_domain_id:atwork");
    }

    @Test
    public void aSavedEnvironmentBecomesTheServerAddressAndCanBeChosenAgain() throws Exception {
        String standIn = server.apiUrl();
        runner.launch(ApiSettingActivity.class.getName(), null);
        fillForm("lab", "http://127.0.0.1:9/v1/");
        runner.step("click=save");
        runner.step("click=tv_alert_bright");
        assertEquals("http://127.0.0.1:9/v1/", AtworkConfig.API_URL);
        assertTrue(UrlConstantManager.getInstance().getLoginUrl().startsWith("http://127.0.0.1:9/v1/"));

        // the stand-in's environment is still on the list: choosing it puts its address back in use
        runner.step("click=title_bar_common_right_text");
        runner.step("click=stand-in");
        assertEquals(standIn, AtworkConfig.API_URL);
        assertEquals("stand-in", BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anIncompleteEntryIsRefused() throws Exception {
        runner.launch(ApiSettingActivity.class.getName(), null);
        runner.step("type=et_label:half");
        runner.step("type=et_api_address:");
        runner.step("click=save");
        assertEquals("请输入完整label, api地址, adminUrl, domainId", ShadowToast.getTextOfLatestToast());
        assertFalse(BeeWorksTestApiData.getInstance().getTestApiKeyList(RuntimeEnvironment.getApplication()).contains("half"));
    }

    @Test
    public void aScannedCodeThatIsNoConfigurationIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        runner.launch(ApiSettingActivity.class.getName(), null);
        String before = AtworkConfig.API_URL;
        runner.step("click=scan_qrcode");
        runner.step("type=et_qrcode_result:hello");
        runner.step("click=bt_qrcode_done");
        assertEquals("不是 beeworks json :)", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AtworkConfig.API_URL);
    }
}
