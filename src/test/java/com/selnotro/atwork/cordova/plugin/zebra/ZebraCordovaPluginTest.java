package com.selnotro.atwork.cordova.plugin.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.selnotro.atwork.modules.zebra.manager.ZebraManager;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The Zebra scanner plug-in through Cordova's classes; the scanner is a paired Bluetooth device. */
public class ZebraCordovaPluginTest extends AppTestBase {

    private static final String PLUGIN = ZebraCordovaPlugin.class.getName();

    @Test
    public void scannersAreListedPairedAndTheirSessionsReported() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice("5C:00:00:00:00:01");
        shadowOf(scanner).setName("RS5100");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals("execute(getScannerList) returned true\nOK: {\"scanners\":[{\"scanner_id\":1,\"scanner_name\":\"RS5100\",\"bluetooth_address\":\"5C:00:00:00:00:01\",\"active\":false}]}\n",
                runner.callPlugin(PLUGIN, "getScannerList", null));
        String pair = runner.callPlugin(PLUGIN, "generatePairBarcode", "[{\"bluetoothAddress\":\"02:00:00:00:00:0A\"}]");
        assertTrue(pair, pair.contains("OK: {\"data\":\"02000000000A\",\"img\":\"base64:\\/\\/iVBOR"));
        assertTrue(runner.callPlugin(PLUGIN, "generateResetBarcode", null).contains("OK: {\"data\":\"\\u000392\""));
        assertEquals("execute(connect) returned true\nError: \"Error\"\n", runner.callPlugin(PLUGIN, "connect", "[]"));

        StringBuilder events = new StringBuilder();
        ZebraManager.INSTANCE.bindEventListener(e -> events.append(e.mEvent).append(' ').append(e.mScannerId).append('\n'));
        ZebraManager.INSTANCE.connect(1);
        ZebraManager.INSTANCE.disconnect(1);
        assertEquals("SESSION_ESTABLISHED 1\nSESSION_TERMINATED 1\n", events.toString());
    }
}
