package com.velbevan.db.service;

/**
 * The base of the behaviour log's repository: the log_ table in the logged-in user's database.
 */
public class BehaviorLogBaseRepository extends W6sBaseRepository {

    /** The value quoted for SQL: 'a'. */
    public static String getInStringParams(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
