/*
 * Stands in for the door-lock SDK's presenter (com.workplus.deling.plugin.DelingPresenter), which no registry serves.
 * It lives in the app's sources because it implements the app's plugin types. The locks are the Bluetooth devices
 * paired with the phone (Robolectric's shadowed adapter under test); each lock keeps its opening records.
 */
package com.workplus.deling.plugin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter;
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingPlugin;
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener;
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener;
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener;
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DelingPresenter extends BasePresenter implements IDelingPlugin {

    /** Each lock's opening records, by lock id (its Bluetooth address). */
    private static final Map<String, List<Map<String, Object>>> sRecords = new HashMap<>();

    @Override
    public Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin() {
        Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> plugins = new HashMap<>();
        plugins.put(IDelingPlugin.class, this);
        return plugins;
    }

    @Override
    public void init(Context context) {
    }

    @SuppressLint("MissingPermission")
    private static List<String> locksInRange() {
        List<String> ids = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter && adapter.isEnabled() && null != adapter.getBondedDevices()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                ids.add(device.getAddress());
            }
        }
        return ids;
    }

    private static synchronized List<Map<String, Object>> records(String lockId) {
        return sRecords.computeIfAbsent(lockId, k -> new ArrayList<>());
    }

    @Override
    public void openDoor(Context context, DelingOpenDoorAction action, WorkplusOpenDoorCallbackListener listener) {
        if (!locksInRange().contains(action.mDeviceId)) {
            listener.onOpened(-1, "lock not in range");
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("record_id", UUID.randomUUID().toString());
        record.put("device_id", action.mDeviceId);
        record.put("time", System.currentTimeMillis());
        records(action.mDeviceId).add(record);
        listener.onOpened(0, "opened");
    }

    @Override
    public void scanDevices(Context context, WorkplusScanDevicesListener listener) {
        listener.onScanned(locksInRange().toArray(new String[0]));
    }

    @Override
    public void getLockRecords(Context context, DelingReadRecordsAction action, WorkplusGetLockRecordsListener listener) {
        if (!locksInRange().contains(action.mDeviceId)) {
            listener.onRead(0, null);
            return;
        }
        List<Map<String, Object>> all = records(action.mDeviceId);
        int count = 0 < action.mLimit ? Math.min(action.mLimit, all.size()) : all.size();
        listener.onRead(all.size(), new ArrayList<>(all.subList(0, count)));
    }

    @Override
    public void deleteLockRecords(Context context, DelingDeleteRecordsAction action, WorkplusDeleteLockRecordsListener listener) {
        if (!locksInRange().contains(action.mDeviceId)) {
            listener.onDelete(-1);
            return;
        }
        List<Map<String, Object>> all = records(action.mDeviceId);
        int before = all.size();
        if (null == action.mRecordIds || action.mRecordIds.isEmpty()) {
            all.clear();
        } else {
            all.removeIf(r -> action.mRecordIds.contains(r.get("record_id")));
        }
        listener.onDelete(before - all.size());
    }
}
