package com.selnotro.atwork.modules.search.component

/** The log tag of voice search. */
const val TAG = "SearchVoice"
