package com.selnotro.atwork.cordova.plugin.voice

/** The log tag of the voice plug-in. */
const val TAG = "VoicePlugin"
