package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;

/**
 * Told when a shown file's state changed (e.g. it was downloaded), to keep the change.
 */
public interface UpdateFileDataListener {
    void update(FileStatusInfo fileStatusInfo);
}
