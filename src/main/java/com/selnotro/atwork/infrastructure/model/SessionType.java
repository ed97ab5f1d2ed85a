package com.selnotro.atwork.infrastructure.model;

/**
 * What a conversation is with: a user, a discussion, an app.
 */
public enum SessionType {
    User, Discussion, App;

    public static SessionType fromParticipantType(com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType type) {
        switch (type) {
            case Discussion:
                return Discussion;
            case App:
                return App;
            default:
                return User;
        }
    }
}
