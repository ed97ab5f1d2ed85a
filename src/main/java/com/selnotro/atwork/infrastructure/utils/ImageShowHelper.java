package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Pictures of image messages kept on the device.
 */
public class ImageShowHelper {

    /** The thumbnail kept for the message, or null when there is none. */
    public static byte[] getThumbnailImage(Context context, String deliveryId) {
        File file = new File(new File(context.getFilesDir(), "image"), deliveryId + "_thumb.jpg");
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
