/*
 * Stand-in for the SenseTime demo's detected person: the face picture and how well it matched.
 */
package com.sensetime.silent.model;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public class User {
    private byte[] avatarImage;
    private SilentResult silentResult;
    private float similarity;

    public byte[] getAvatarImage() { return avatarImage; }
    public void setAvatarImage(byte[] avatarImage) { this.avatarImage = avatarImage; }
    public SilentResult getSilentResult() { return silentResult; }
    public void setSilentResult(SilentResult silentResult) { this.silentResult = silentResult; }
    public float getSimilarity() { return similarity; }
    public void setSimilarity(float similarity) { this.similarity = similarity; }

    @Override
    public String toString() {
        return "User{image=" + (null == avatarImage ? 0 : avatarImage.length) + " bytes, similarity=" + similarity + "}";
    }
}
