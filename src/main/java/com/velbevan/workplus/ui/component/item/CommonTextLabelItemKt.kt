/*
 * Position codes read by CommonTextLabelItem; any other value shows no drawable.
 */
@file:JvmName("CommonTextLabelItemKt")

package com.velbevan.workplus.ui.component.item

const val drawableLeft = 1

const val drawableTop = 2

const val drawableRight = 3

const val drawableBottom = 4
