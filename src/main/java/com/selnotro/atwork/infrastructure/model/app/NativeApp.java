package com.selnotro.atwork.infrastructure.model.app;

/** An app that is an installed Android app of its own. */
public class NativeApp extends App {
}
