package com.selnotro.atwork.cordova.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * The base of the app's device plug-ins: a Cordova plug-in whose actions each subclass handles in execute.
 */
public class ContactPlugin extends CordovaPlugin {
}
