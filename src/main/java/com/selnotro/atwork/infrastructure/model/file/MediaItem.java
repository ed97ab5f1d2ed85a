package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/**
 * A picture or video picked on the device: its file.
 */
public abstract class MediaItem implements Serializable {

    public String filePath;
}
