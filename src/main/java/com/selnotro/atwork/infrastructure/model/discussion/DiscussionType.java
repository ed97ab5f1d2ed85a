/*
 * String constants for discussion types; SYSTEM holds "ORG", not "SYSTEM".
 */
package com.selnotro.atwork.infrastructure.model.discussion;

public class DiscussionType {

    public static String SYSTEM = "ORG";

    public static String INTERNAL_ORG = "INTERNAL_ORG";

}
