package com.selnotro.atwork.infrastructure.model.file;

/**
 * A picture picked on the device.
 */
public class ImageItem extends MediaItem {
}
