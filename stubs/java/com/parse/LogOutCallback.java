// Stand-in for com.parse.LogOutCallback (a sign-in service's callback): e is null on success.
package com.parse;

public interface LogOutCallback {

    void done(ParseException e);
}
