package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;

/**
 * A file's state changed in the file dialog (downloaded, saved).
 */
public interface UpdateFileDataListener {

    void update(FileStatusInfo fileStatusInfo);
}
