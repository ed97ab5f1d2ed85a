package com.prirator.ui.protal

/**
 * Intent extra key. The sending and receiving screens must use this exact string.
 */
const val INTENT_PARAMS = "INTENT_PARAMS"
