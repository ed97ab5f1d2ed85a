package com.selnotro.atwork.services.support

import com.selnotro.atwork.support.BaseActivity

/** A screen the biometric lock never covers; only its name is used so far. */
class KeepAliveActivity : BaseActivity()
