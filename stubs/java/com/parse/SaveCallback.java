// Stand-in for com.parse.SaveCallback (a sign-in service's callback): e is null on success.
package com.parse;

public interface SaveCallback {

    void done(ParseException e);
}
