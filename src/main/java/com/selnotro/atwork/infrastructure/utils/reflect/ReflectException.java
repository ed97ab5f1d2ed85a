package com.selnotro.atwork.infrastructure.utils.reflect;

/**
 * Thrown when a class, constructor, method or field cannot be reached by reflection.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
