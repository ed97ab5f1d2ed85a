package com.selnotro.atwork.infrastructure.plugin.deling;

/** How many records were deleted, or -1 when the lock could not be reached. */
public interface WorkplusDeleteLockRecordsListener {

    void onDelete(int result);
}
