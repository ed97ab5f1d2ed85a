package com.selnotro.atwork.infrastructure.plugin.deling;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction;
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction;
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/**
 * The door-lock feature: open a door, find the locks in range, read and delete a lock's opening records.
 */
public interface IDelingPlugin extends WorkplusPlugin {

    void openDoor(Context context, DelingOpenDoorAction delingOpenDoorAction, WorkplusOpenDoorCallbackListener listener);

    void scanDevices(Context context, WorkplusScanDevicesListener listener);

    void getLockRecords(Context context, DelingReadRecordsAction delingReadRecordsAction, WorkplusGetLockRecordsListener listener);

    void deleteLockRecords(Context context, DelingDeleteRecordsAction delingDeleteRecordsRequest, WorkplusDeleteLockRecordsListener listener);
}
