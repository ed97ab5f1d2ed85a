package com.selnotro.atwork.infrastructure.plugin.face;

import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult;

public interface OnFaceBioDetectListener {
    void onDetectSuccess(FaceBioDetectResult detectResult);

    void onDetectFailure(int errorCode, String errorMsg);
}
