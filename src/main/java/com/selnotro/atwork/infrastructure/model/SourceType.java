package com.selnotro.atwork.infrastructure.model;

/**
 * Where something comes from: a user or a discussion.
 */
public enum SourceType {
    USER, DISCUSSION
}
