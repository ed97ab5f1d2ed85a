package com.w6s.face_bio_lib.requester;

/** What a face check is made for: the account, the liveness type, the camera to use. */
public class FaceBioParams {
    private String username;
    private String livenessType = "";
    private int cameraMode;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getLivenessType() { return livenessType; }
    public void setLivenessType(String livenessType) { this.livenessType = livenessType; }
    public int getCameraMode() { return cameraMode; }
    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }
}
