/*
 * String constants holding IDM result codes for account states such as locked, forbidden or
 * password overdue.
 */
package com.selnotro.atwork.api.sdk.auth.model

const val IDM_ACCOUNT_NO_AUTH = "SIAM-02004"

const val IDM_ACCOUNT_LOCKED = "SIAM-04008"

const val IDM_ACCOUNT_FORBIDDEN = "SIAM-04009"

const val IDM_ACCOUNT_PDW_INIT = "SIAM-04014"

const val IDM_ACCOUNT_PWD_OVERDUE = "SIAM-04021"
