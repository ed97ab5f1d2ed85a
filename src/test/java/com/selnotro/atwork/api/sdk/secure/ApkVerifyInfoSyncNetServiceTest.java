package com.selnotro.atwork.api.sdk.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse;
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The APK check: the server knows a published build by the md5 the app sends and refuses any other. */
public class ApkVerifyInfoSyncNetServiceTest extends AppTestBase {

    @Test
    public void aPublishedBuildIsKnownAndAnyOtherRefused() {
        Context context = RuntimeEnvironment.getApplication();
        String md5 = VerifyApkUtil.getApkMd5(context);
        assertEquals(32, md5.length());

        HttpResult refused = ApkVerifyInfoSyncNetService.INSTANCE.getApkVerifyInfo(context);
        assertFalse(refused.isRequestSuccess());
        assertEquals(403, refused.statusCode);

        JsonObject published = new JsonObject();
        published.addProperty("pkg_name", context.getPackageName());
        published.addProperty("md5", md5.toLowerCase());
        published.addProperty("build_no", 7);
        server.store.add("apk_verify_infos", published);
        HttpResult known = ApkVerifyInfoSyncNetService.INSTANCE.getApkVerifyInfo(context);
        assertTrue(known.isRequestSuccess());
        assertEquals(7, ((ApkVerifyInfoResponse) known.resultResponse).getInfoList().get(0).getBuildNo());
    }
}
