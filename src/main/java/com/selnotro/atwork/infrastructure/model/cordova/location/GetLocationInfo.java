package com.selnotro.atwork.infrastructure.model.cordova.location;

/** The answer of a location look-up a web page asked for. */
public class GetLocationInfo {
}
