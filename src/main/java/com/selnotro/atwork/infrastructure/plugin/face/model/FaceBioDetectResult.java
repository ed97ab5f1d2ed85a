package com.selnotro.atwork.infrastructure.plugin.face.model;

/** A passed liveness check: the face picture (Base64 JPEG) and the face token it was made under. */
public class FaceBioDetectResult {
    private String faceData;
    private String faceToken;

    public String getFaceData() { return faceData; }
    public void setFaceData(String faceData) { this.faceData = faceData; }
    public String getFaceToken() { return faceToken; }
    public void setFaceToken(String faceToken) { this.faceToken = faceToken; }
}
