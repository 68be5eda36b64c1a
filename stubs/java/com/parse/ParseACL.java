// Stand-in for com.parse.ParseACL (a sign-in service's access list; the stand-in stores no objects it would apply to).
package com.parse;

public class ParseACL {

    private static ParseACL defaultACL;
    private static boolean defaultACLWithCurrentUser;

    public ParseACL() {
    }

    public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
        defaultACL = acl;
        defaultACLWithCurrentUser = withAccessForCurrentUser;
    }
}
