package com.selnotro.atwork.modules.deling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The door-lock facade as the Cedar plug-in calls it, with the arguments it parses from JS; the lock is a paired device. */
public class DelingManagerTest extends AppTestBase {

    @Test
    public void aPairedLockOpensAndItsRecordsAreReadAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("DE:11:00:00:00:01")));
        Gson gson = new Gson();
        StringBuilder got = new StringBuilder();
        String lock = "{\"device_id\":\"DE:11:00:00:00:01\"}";

        DelingManager.INSTANCE.scanDevices(context, ids -> got.append(Arrays.toString(ids)).append('\n'));
        DelingManager.INSTANCE.openDoor(context, gson.fromJson(lock, DelingOpenDoorAction.class), (status, msg) -> got.append(status).append(' ').append(msg).append('\n'));
        DelingManager.INSTANCE.openDoor(context, gson.fromJson("{\"device_id\":\"DE:11:00:00:00:09\"}", DelingOpenDoorAction.class), (status, msg) -> got.append(status).append(' ').append(msg).append('\n'));
        DelingManager.INSTANCE.getLockRecords(context, gson.fromJson(lock, DelingReadRecordsAction.class), (total, records) -> got.append(total).append(' ').append(records.size()).append('\n'));
        DelingManager.INSTANCE.deleteLockRecords(context, gson.fromJson(lock, DelingDeleteRecordsAction.class), deleted -> got.append(deleted).append('\n'));
        DelingManager.INSTANCE.getLockRecords(context, gson.fromJson(lock, DelingReadRecordsAction.class), (total, records) -> got.append(total).append('\n'));
        DelingManager.INSTANCE.deleteLockRecords(context, gson.fromJson("{\"device_id\":\"DE:11:00:00:00:09\"}", DelingDeleteRecordsAction.class), deleted -> got.append(deleted).append('\n'));

        assertEquals("[DE:11:00:00:00:01]\n0 opened\n-1 lock not in range\n1 1\n1\n0\n-1\n", got.toString());
    }
}
