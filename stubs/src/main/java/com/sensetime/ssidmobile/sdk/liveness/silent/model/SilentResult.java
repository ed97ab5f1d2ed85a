/*
 * Stand-in for the SenseTime liveness SDK's result: the face picture, as JPEG.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

public class SilentResult {
    public byte[] resultJPEGImage;
}
