package com.selnotro.atwork.infrastructure.plugin.face;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/** The face liveness plug-in: checks a live face and hands back its picture. */
public interface FaceMegLivePlugin {

    interface IFaceMegLive extends WorkplusPlugin {
        void init(Context context);

        void detect(Activity activity, String bizToken, FacePlusDetectListener listener);

        void changeNegative(Activity activity, String bizToken, FacePlusDetectListener listener);

        /** Whether the face photo is changed by the plug-in's own flow. */
        boolean customChangeNegative();

        /** Whether the backend checks the detection once more. */
        boolean needVerifyRemoteDoubleCheck();
    }

    interface FacePlusDetectListener {
        /** The face token and the face picture (Base64 JPEG). */
        void onDetectSuccess(String token, String faceData);

        void onDetectFailure(int errorCode, String errorMsg);
    }
}
