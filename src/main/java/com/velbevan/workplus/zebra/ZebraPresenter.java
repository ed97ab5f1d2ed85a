/*
 * Stands in for the Zebra scanner SDK's presenter (com.velbevan.workplus.zebra.ZebraPresenter), which no registry
 * serves; in the app's sources because it implements the app's plugin types. The scanners are the Bluetooth devices
 * paired with the phone (Robolectric's shadowed adapter under test); sessions open and close on request and are told
 * to the bound listener. The pairing barcode is drawn as plain bars, eight a character.
 */
package com.velbevan.workplus.zebra;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter;
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo;
import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin;
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener;
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZebraPresenter extends BasePresenter implements IZebraPlugin {

    private final Map<String, Integer> mIds = new HashMap<>();
    private final Set<Integer> mSessions = new HashSet<>();
    private OnZebraEventListener mEventListener;

    @Override
    public Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin() {
        Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> plugins = new HashMap<>();
        plugins.put(IZebraPlugin.class, this);
        return plugins;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void initSetting(Context context) {
    }

    @SuppressLint("MissingPermission")
    private synchronized List<DCSScannerBasicInfo> scanners() {
        List<DCSScannerBasicInfo> list = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter || !adapter.isEnabled() || null == adapter.getBondedDevices()) {
            return list;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            DCSScannerBasicInfo info = new DCSScannerBasicInfo();
            info.mScannerId = mIds.computeIfAbsent(device.getAddress(), a -> mIds.size() + 1);
            info.mScannerName = device.getName();
            info.mBluetoothAddress = device.getAddress();
            info.mActive = mSessions.contains(info.mScannerId);
            list.add(info);
        }
        return list;
    }

    @Override
    public String generatePairBarcode(Context context, String bluetoothAddress) {
        return bluetoothAddress.replace(":", "").toUpperCase();
    }

    @Override
    public String generatePairBarImage(Context context, String barCode) {
        byte[] data = barCode.getBytes(StandardCharsets.UTF_8);
        Bitmap bitmap = Bitmap.createBitmap((data.length * 8 + 20) * 2, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (int i = 0; i < data.length * 8; i++) {
            if (0 != (data[i / 8] & (0x80 >> (i % 8)))) {
                canvas.drawRect((10 + i) * 2, 0, (11 + i) * 2, 80, paint);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void connect(int scannerId) {
        for (DCSScannerBasicInfo scanner : scanners()) {
            if (scanner.mScannerId == scannerId && mSessions.add(scannerId)) {
                event("SESSION_ESTABLISHED", scannerId);
            }
        }
    }

    @Override
    public void disconnect(int scannerId) {
        if (mSessions.remove(scannerId)) {
            event("SESSION_TERMINATED", scannerId);
        }
    }

    private void event(String name, int scannerId) {
        if (null != mEventListener) {
            ZebraEventResult result = new ZebraEventResult();
            result.mEvent = name;
            result.mScannerId = scannerId;
            mEventListener.onEvent(result);
        }
    }

    @Override
    public void getScannerList(OnZebraGetScannerListListener listener) {
        listener.onResult(scanners());
    }

    @Override
    public void bindEventListener(OnZebraEventListener onZebraEventListener) {
        mEventListener = onZebraEventListener;
    }

    @Override
    public void release() {
        for (Integer id : new ArrayList<>(mSessions)) {
            disconnect(id);
        }
        mEventListener = null;
    }
}
