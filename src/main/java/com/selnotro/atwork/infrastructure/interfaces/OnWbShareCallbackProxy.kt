package com.selnotro.atwork.infrastructure.interfaces

/** What a share to Weibo reports back to, handed to the screen that shares. */
interface OnWbShareCallbackProxy
