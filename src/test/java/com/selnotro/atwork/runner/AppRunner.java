package com.selnotro.atwork.runner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import backend.BackendServer;
import ews.EwsServer;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start command (./start): not one of the tests. Reads the arguments that ./start wrote, one a line, from the
 * file named by -Drun.args: activity=CLASS, extra=KEY=VALUE (extraInt=, extraBool=), steps (click=, longclick=,
 * type=ID:TEXT, back, wait=MS, say=TEXT: what the microphone hears), plugin=CLASS action=NAME args=JSON,
 * service=CLASS, login=USER:PASSWORD (alice by default), nologin, grant=PERMISSION (the user allowed it). The backend stand-in is started first and the app's server setting points at it;
 * the Exchange stand-in serves org-east's mail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        List<String> args = Files.readAllLines(Paths.get(System.getProperty("run.args")));
        Runner runner = new Runner(new File(System.getProperty("run.shots", "target/screens")));
        String activity = null, plugin = null, action = null, pluginArgs = null, service = null, login = "alice:alice123";
        Bundle extras = new Bundle();
        for (String a : args) {
            String v = a.substring(a.indexOf('=') + 1);
            if (a.startsWith("activity=")) activity = v;
            else if (a.startsWith("plugin=")) plugin = v;
            else if (a.startsWith("action=")) action = v;
            else if (a.startsWith("args=")) pluginArgs = v;
            else if (a.startsWith("service=")) service = v;
            else if (a.startsWith("login=")) login = v;
            else if (a.equals("nologin")) login = null;
            else if (a.startsWith("grant=")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(v);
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
            if (plugin != null) {
                runner.callPlugin(plugin, action, pluginArgs);
            } else if (service != null) {
                runner.startService(service, extras);
            } else {
                runner.launch(activity, extras);
                runner.show();
                for (String a : args) {
                    if (a.equals("back") || a.matches("(click|longclick|type|wait|say)=.*")) {
                        runner.step(a);
                        runner.show();
                    }
                }
            }
        } finally {
            System.out.println(runner.out);
            server.stop();
            ews.stop();
        }
    }
}
