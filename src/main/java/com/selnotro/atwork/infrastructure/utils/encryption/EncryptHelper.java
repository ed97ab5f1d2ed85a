package com.selnotro.atwork.infrastructure.utils.encryption;

public class EncryptHelper {

    /** Told the readable path of a checked file. */
    public interface OnCheckFileEncryptedListener {
        void onFinish(String path);
    }
}
