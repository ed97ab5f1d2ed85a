package com.selnotro.atwork.modules.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity;
import com.selnotro.atwork.modules.biometricAuthentication.route.FaceBioRouteAction;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.sensetime.silent.ui.SilentActivity;
import com.sensetime.silentdemo.ui.SingleSilentActivity;
import com.sensetime.silentdemo.ui.SingleSilentDetector;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class FaceLoginTest extends BioTestSupport {

    private JsonObject alice;

    @Before
    public void grantCameraAndAgree() {
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        alice = server.store.find("users", "username", "alice");
        alice.addProperty("biological_auth_enable", true);
    }

    /** A face photo like the stand-in camera's picture, stored as alice's. */
    private void storeFacePhoto() {
        alice.addProperty("cloud_auth_avatar", server.store.putMedia("face.jpg", jpeg(0x90)));
    }

    private static byte[] jpeg(int gray) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(gray, gray, gray));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void faceLoginIsTurnedOnWithALiveFaceLikeTheStoredPhotoAndOffAgain() throws Exception {
        storeFacePhoto();
        runner.launch(FaceBioSettingActivity.class.getName(), null);
        clickSwitchOf("Face login");
        assertTrue(runner.current() instanceof SilentActivity);
        runner.step("wait=1200");
        assertTrue(runner.current() instanceof FaceBioSettingActivity);
        assertTrue(runner.show().contains("sw_common_item_switch WorkplusSwitchCompat checked"));
        assertTrue(alice.get("cloud_auth_enabled").getAsBoolean());

        clickSwitchOf("Face login");
        runner.step("wait=1200");
        assertFalse(alice.get("cloud_auth_enabled").getAsBoolean());
        assertTrue(runner.show().contains("sw_common_item_switch WorkplusSwitchCompat unchecked"));
    }

    @Test
    public void withoutAStoredPhotoTheCheckFailsAndANewPhotoIsTakenAfterThePassword() throws Exception {
        runner.launch(FaceBioSettingActivity.class.getName(), null);
        clickSwitchOf("Face login");
        runner.step("wait=1200");
        assertTrue(runner.show().contains("Face check failed (600)"));
        runner.step("click=Change face photo");
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);
        runner.step("type=et_input_password:nope");
        runner.step("click=Verify");
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);
        runner.step("type=et_input_password:alice123");
        runner.step("click=Verify");
        assertTrue(runner.current() instanceof SilentActivity);
        runner.step("wait=1200");
        runner.step("click=OK");
        runner.step("wait=300");
        assertTrue(runner.current() instanceof FaceBioSettingActivity);
        assertNotNull(server.store.media(alice.get("cloud_auth_avatar").getAsString()));
        assertTrue(alice.get("cloud_auth_enabled").getAsBoolean());
    }

    @Test
    public void aDarkCameraFindsNoFace() throws Exception {
        storeFacePhoto();
        runner.launch(FaceBioSettingActivity.class.getName(), null);
        clickSwitchOf("Face login");
        ((SilentActivity) runner.current()).onPreviewFrame(new byte[64 * 48 * 3 / 2], null);
        runner.settle();
        assertTrue(runner.show().contains("Face check failed (30)"));
        assertFalse(alice.has("cloud_auth_enabled"));
    }

    @Test
    public void theCameraTakesAPhotoByCountdownOrShutterAndThePhotoIsReviewed() throws Exception {
        Bundle auto = new Bundle();
        auto.putInt("mode", 0);
        Activity camera = runner.launch(BiometricCameraActivity.class.getName(), auto);
        runner.step("wait=3500");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("BIO_FACE_PHOTO_PATH")).length() > 0);

        Bundle manual = new Bundle();
        manual.putInt("mode", 1);
        camera = runner.launch(BiometricCameraActivity.class.getName(), manual);
        runner.step("click=iv_take_photo");
        assertTrue(runner.current() instanceof BiometricCheckPhotoActivity);
        runner.step("click=Retake");
        assertTrue(runner.current() instanceof BiometricCameraActivity);
        runner.step("click=iv_take_photo");
        runner.step("click=Use photo");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(shadowOf(camera).getResultIntent().getStringExtra("BIO_FACE_PHOTO_PATH"));
    }

    @Test
    public void theSetAvatarRouteSendsTheSystemCamerasPhotoAsTheFacePhoto() throws Exception {
        Activity main = runner.launch(MainActivity.class.getName(), null);
        new FaceBioRouteAction(Uri.parse("w6s://face?action=setAvatar")).action(main);
        runner.settle();
        Activity setAvatar = runner.current();
        assertTrue(setAvatar instanceof FaceBioSetNegativeActivity);
        Intent cameraApp = shadowOf(setAvatar).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraApp.getAction());
        java.lang.reflect.Field path = FaceBioSetNegativeActivity.class.getDeclaredField("photoPath");
        path.setAccessible(true);
        try (FileOutputStream photo = new FileOutputStream((String) path.get(setAvatar))) {
            photo.write(jpeg(0x80));
        }
        shadowOf(setAvatar).receiveResult(cameraApp, Activity.RESULT_OK, null);
        runner.step("wait=300");
        assertEquals(Activity.RESULT_OK, shadowOf(setAvatar).getResultCode());
        assertEquals(alice.get("cloud_auth_avatar").getAsString(), shadowOf(setAvatar).getResultIntent().getStringExtra("mediaId"));
        assertTrue(runner.show().contains("Face photo set"));
    }

    @Test
    public void theDemoLivenessScreenShowsItsResult() throws Exception {
        SingleSilentDetector.getInstance().init(context);
        Thread.sleep(300);
        runner.launch(SingleSilentActivity.class.getName(), null);
        assertTrue(runner.show().contains("Put your face in the frame"));
        runner.step("wait=1200");
        assertTrue(runner.show().contains("liveness passed"));
    }
}
