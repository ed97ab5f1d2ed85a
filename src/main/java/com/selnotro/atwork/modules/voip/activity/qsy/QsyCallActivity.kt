package com.selnotro.atwork.modules.voip.activity.qsy

import com.selnotro.atwork.support.BaseActivity

/** A screen the biometric lock never covers; only its name is used so far. */
class QsyCallActivity : BaseActivity()
