package com.selnotro.atwork.infrastructure.plugin.behavior;

/** The behaviour log: what the user used, counted for the domain's statistics. */
public interface IBehaviorLogManager {
    void logFaceRecognition();

    default void logLocalEmailLoginClick() {
    }

    default void logLocalEmailWrite() {
    }
}
