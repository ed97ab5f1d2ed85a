package com.selnotro.atwork.runner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.utils.JsonUtil;

import backend.BackendServer;
import ews.EwsServer;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (./start): not one of the tests. Reads the arguments that ./start wrote, one a line, from the
 * file named by -Drun.args: activity=CLASS, extra=KEY=VALUE (extraInt=, extraBool=, extraObject=KEY=CLASS:JSON, the
 * object made from the JSON by the app's JsonUtil), steps (click=, longclick=, type=ID:TEXT, enter, back, home, rotate, wait=MS,
 * say=TEXT: what the microphone hears), plugin=CLASS action=NAME args=JSON (called in order among the steps),
 * service=CLASS, login=USER:PASSWORD (alice by default), nologin, grant=PERMISSION (the user allowed it), push=FILE (a
 * file of this machine copied into the device's Downloads, and a picture into its Pictures too). The backend stand-in is started first and the app's server
 * setting points at it; the Exchange stand-in serves org-east's mail. The device has a phone's screen.
 * Its Bluetooth: bluetooth=on, paired=NAME@ADDRESS (a device paired with the phone; repeatable), beacon=UUID:MAJOR:MINOR
 * (an iBeacon in range; after bluetooth=on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppRunner {

    @Test
    public void start() throws Exception {
        List<String> args = Files.readAllLines(Paths.get(System.getProperty("run.args")));
        Runner runner = new Runner(new File(System.getProperty("run.shots", "target/screens")));
        String activity = null, service = null, login = "alice:alice123";
        List<String[]> plugins = new ArrayList<>();
        Bundle extras = new Bundle();
        for (String a : args) {
            String v = a.substring(a.indexOf('=') + 1);
            if (a.startsWith("activity=")) activity = v;
            else if (a.startsWith("plugin=")) plugins.add(new String[]{v, null, null});
            else if (a.startsWith("action=")) plugins.get(plugins.size() - 1)[1] = v;
            else if (a.startsWith("args=")) plugins.get(plugins.size() - 1)[2] = v;
            else if (a.startsWith("push=")) {
                File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                downloads.mkdirs();
                Files.copy(Paths.get(v), new File(downloads, new File(v).getName()).toPath());
                // a picture is also where the phone keeps its pictures, which the album lists
                if (String.valueOf(URLConnection.guessContentTypeFromName(v)).startsWith("image/")) {
                    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictures.mkdirs();
                    Files.copy(Paths.get(v), new File(pictures, new File(v).getName()).toPath());
                }
            } else if (a.startsWith("extraObject=")) {
                String key = v.substring(0, v.indexOf('=')), object = v.substring(v.indexOf('=') + 1);
                Object o = JsonUtil.fromJson(object.substring(object.indexOf(':') + 1), Class.forName(object.substring(0, object.indexOf(':'))));
                if (o instanceof Parcelable) extras.putParcelable(key, (Parcelable) o);
                else extras.putSerializable(key, (Serializable) o);
            } else if (a.startsWith("service=")) service = v;
            else if (a.matches("(bluetooth|paired|beacon)=.*")) Runner.bluetooth(a);
            else if (a.startsWith("login=")) login = v;
            else if (a.equals("nologin")) login = null;
            else if (a.startsWith("grant=")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(v);
                // drawing over other apps is allowed in the settings
                if (v.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) ShadowSettings.setCanDrawOverlays(true);
            }
            else if (a.startsWith("extra=")) extras.putString(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
            else if (a.startsWith("extraInt=")) extras.putInt(v.substring(0, v.indexOf('=')), Integer.parseInt(v.substring(v.indexOf('=') + 1)));
            else if (a.startsWith("extraBool=")) extras.putBoolean(v.substring(0, v.indexOf('=')), Boolean.parseBoolean(v.substring(v.indexOf('=') + 1)));
        }
        BackendServer server = Runner.startBackend();
        System.out.println("backend stand-in: " + server.apiUrl());
        EwsServer ews = EwsServer.start();
        server.store.find("organization_settings", "org_code", "org-east").add("email_settings",
                JsonParser.parseString("[{\"suffix\": \"east.example\", \"exchange\": \"" + ews.url() + "\"}]"));
        System.out.println("Exchange stand-in (mail of org-east): " + ews.url());
        try {
            if (login != null) runner.login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            if (service != null) {
                runner.startService(service, extras);
                return;
            }
            if (activity != null || plugins.isEmpty()) {
                runner.launch(activity, extras);
                runner.show();
            }
            int called = 0;
            for (String a : args) {
                if (a.startsWith("plugin=")) {
                    String[] p = plugins.get(called++);
                    runner.callPlugin(p[0], p[1], p[2]);
                    runner.show();
                } else if (a.equals("back") || a.equals("home") || a.equals("rotate") || a.equals("enter") || a.matches("(click|longclick|type|wait|say)=.*")) {
                    runner.step(a);
                    runner.show();
                }
            }
        } finally {
            System.out.println(runner.out);
            server.stop();
            ews.stop();
        }
    }
}
