// Stand-in for com.parse.SignUpCallback (a sign-in service's callback): e is null on success.
package com.parse;

public interface SignUpCallback {

    void done(ParseException e);
}
