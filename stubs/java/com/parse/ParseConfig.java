// Stand-in for com.parse.ParseConfig (a sign-in service's remote parameters; there is no server to fetch them from).
package com.parse;

public class ParseConfig {

    /**
     * There is no server holding parameters for this app, so there is nothing to fetch.
     */
    public static void getInBackground() {
    }
}
