package com.selnotro.atwork.modules.app.model;

/** A group of apps on the app screen. */
public class GroupAppItem {
}
