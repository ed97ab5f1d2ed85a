package com.selnotro.atwork.modules.voip.activity.agora

import com.selnotro.atwork.support.BaseActivity

/** A screen the biometric lock never covers; only its name is used so far. */
class AgoraCallActivity : BaseActivity()
