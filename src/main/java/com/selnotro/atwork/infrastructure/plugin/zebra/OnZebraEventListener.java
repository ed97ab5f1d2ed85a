package com.selnotro.atwork.infrastructure.plugin.zebra;

import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult;

/** Called on every scanner event (sessions opening and closing, barcodes read). */
public interface OnZebraEventListener {

    void onEvent(ZebraEventResult zebraEventsResult);
}
