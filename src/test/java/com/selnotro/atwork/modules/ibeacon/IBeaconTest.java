package com.selnotro.atwork.modules.ibeacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult;
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The iBeacon feature as its Cordova plug-in drives it (through IBeaconManager), with beacons placed in
 * Robolectric's Bluetooth scanner and a beacon's GATT service on Robolectric's GATT.
 */
public class IBeaconTest extends AppTestBase {

    private static final String SITE = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    private static final Gson GSON = new Gson();

    private Activity host;
    private final StringBuilder got = new StringBuilder();

    @Before
    public void bluetoothOnAndAllowed() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBeaconManager.INSTANCE.stopScan();
    }

    private static void placeBeacon(String mac, String uuid, int major, int minor, int rssi) {
        UUID u = UUID.fromString(uuid);
        ByteBuffer ad = ByteBuffer.allocate(30);
        ad.put(new byte[]{2, 0x01, 0x06, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15});
        ad.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
        ad.putShort((short) major).putShort((short) minor).put((byte) -59);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(ad.array()), rssi, 0));
    }

    private <T> IBeaconDataCallBack<T> record() {
        return new IBeaconDataCallBack<T>() {
            @Override
            public void onResult(int code, String message, T data) {
                got.append(code).append(' ').append(message).append(' ').append(GSON.toJson(data)).append('\n');
            }
        };
    }

    private String after(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        String s = got.toString();
        got.setLength(0);
        return s;
    }

    @Test
    public void aScanReportsTheBeaconsAroundAfterFiveSeconds() {
        placeBeacon("AA:00:00:00:00:01", SITE, 1, 7, -61);
        placeBeacon("AA:00:00:00:00:02", SITE, 0, 0, -70);
        placeBeacon("AA:00:00:00:00:03", "e2c56db5-dffb-48d2-b060-d0f5a71096e0", 2, 9, -80);
        IBeaconManager.INSTANCE.startScan(host, record());
        assertEquals("", after(4000));
        String report = after(1000);
        assertTrue(report, report.startsWith("1  [") && report.contains("\"deviceRssi\":\"61\"") && report.contains("\"devicemMajor\":\"2\",\"deviceMinor\":\"9\""));
        assertEquals(2, GSON.fromJson(report.substring(3), ScanPeripheralsData[].class).length);
    }

    @Test
    public void aPeripheralScanReturnsAtMostTheCountAsked() {
        for (int i = 1; i <= 4; i++) {
            placeBeacon("AA:00:00:00:00:1" + i, SITE, 1, i, -60);
        }
        IBeaconManager.INSTANCE.scanPeripherals(host, GSON.fromJson("{\"is_stop\":true,\"timeout\":1,\"return_count\":2}", ScanPeripheralsResult.class), record());
        String report = after(1000);
        assertEquals(report, 2, GSON.fromJson(report.substring(3), ScanPeripheralsData[].class).length);
    }

    @Test
    public void aPeripheralScanReportsAfterTheTimeoutAskedAndAStoppedScanReportsNothing() {
        placeBeacon("AA:00:00:00:00:41", SITE, 1, 5, -60);
        IBeaconManager.INSTANCE.scanPeripherals(host, GSON.fromJson("{\"is_stop\":true,\"timeout\":2}", ScanPeripheralsResult.class), record());
        assertEquals("", after(1900));
        String report = after(100);
        assertTrue(report, report.startsWith("1  [") && report.contains("\"deviceMinor\":\"5\""));

        IBeaconManager.INSTANCE.startScan(host, record());
        after(2000);
        IBeaconManager.INSTANCE.stopScan();
        assertEquals("", after(5000));
    }

    @Test
    public void aScanWithBluetoothOffFailsAtOnce() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        IBeaconManager.INSTANCE.startScan(host, record());
        assertEquals("0 请打开蓝牙权限 null\n", after(0));
    }

    @Test
    public void registeringTakesTheBeaconsTheBackgroundScanSawBeforeItsFlush() {
        placeBeacon("AA:00:00:00:00:21", SITE, 3, 4, -55);
        placeBeacon("AA:00:00:00:00:22", "e2c56db5-dffb-48d2-b060-d0f5a71096e0", 5, 6, -65);
        IBeaconManager.INSTANCE.registerScanIBeacon(host);
        after(15000);
        RegisterIbeaconResult register = GSON.fromJson("{\"uuid\":[\"" + SITE.toUpperCase() + "\"],\"timeout\":5}", RegisterIbeaconResult.class);
        IBeaconManager.INSTANCE.registerIBeacon(host, -1, register, record());
        String report = after(1000);
        assertTrue(report, report.startsWith("-1  [") && report.contains("\"deviceId\":\"AA:00:00:00:00:21\"") && !report.contains("AA:00:00:00:00:22"));
        IBeaconManager.INSTANCE.registerIBeacon(host, -1, GSON.fromJson("{\"uuid\":[]}", RegisterIbeaconResult.class), record());
        assertEquals("-1 请传入ibeacon uuid值 null\n", after(0));
    }

    @Test
    public void aBeaconsMajorMinorAndSerialAreReadAndWrittenOverGatt() {
        String mac = "AA:00:00:00:00:31";
        IBeaconManager.INSTANCE.readSNValue(host, new ReadSnResult(), record());
        assertEquals("0 未获取到ibeacon设备特征 null\n", after(0));

        IBeaconManager.INSTANCE.searchCharacteristics(host, GSON.fromJson("{\"device_id\":\"" + mac + "\"}", SearchCharacteristicsResult.class), record());
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < 9; i++) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(new UUID(0xfff0L + i, 0), BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.setValue(6 == i ? new byte[]{0x53, 0x4e, 0x30, 0x31} : new byte[]{0});
            service.addCharacteristic(c);
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        String found = after(0);
        assertTrue(found, found.startsWith("1  {\"majorId\":\"" + new UUID(0xfff2L, 0) + "\",\"minorId\":\"" + new UUID(0xfff3L, 0) + "\",\"snId\":\"" + new UUID(0xfff6L, 0)));

        IBeaconManager.INSTANCE.readSNValue(host, new ReadSnResult(), record());
        assertEquals("1  {\"snValue\":\"534e3031\"}\n", after(0));

        IBeaconManager.INSTANCE.writeMajor(host, GSON.fromJson("{\"major_value\":\"0102\"}", WriteMajorResult.class), record());
        assertEquals("1  {\"code\":1,\"message\":\"写入成功\"}\n", after(0));
        assertArrayEquals(new byte[]{1, 2}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void aStopAfterACharacteristicSearchStopsTheBeaconScanner() {
        IBeaconManager.INSTANCE.searchCharacteristics(host, GSON.fromJson("{\"device_id\":\"AA:00:00:00:00:51\"}", SearchCharacteristicsResult.class), record());
        IBeaconManager.INSTANCE.startScan(host, record());
        after(1000);
        IBeaconManager.INSTANCE.stopScan();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
