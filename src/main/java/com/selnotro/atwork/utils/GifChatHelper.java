package com.selnotro.atwork.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF pictures in chats.
 */
public class GifChatHelper {

    /** Whether the file is a GIF (by its first bytes, "GIF8"). */
    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return 4 == in.read(head) && 'G' == head[0] && 'I' == head[1] && 'F' == head[2] && '8' == head[3];
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
