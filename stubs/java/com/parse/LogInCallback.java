// Stand-in for com.parse.LogInCallback (a sign-in service's callback): the user, or null with the error.
package com.parse;

public interface LogInCallback {

    void done(ParseUser user, ParseException e);
}
