/*
 * Holds three volume setting flags, each false unless set.
 */
package com.prirator.api.request

class VolumeSettingsReq(
    var showWatermark: Boolean = false,
    var readOnly: Boolean = false,
    var shareable: Boolean = false
)
