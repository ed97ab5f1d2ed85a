package com.selnotro.atwork.infrastructure.plugin.deling;

import java.util.List;

/** A lock's opening records: how many it holds, and those read. */
public interface WorkplusGetLockRecordsListener {

    void onRead(int totalCount, List<?> records);
}
