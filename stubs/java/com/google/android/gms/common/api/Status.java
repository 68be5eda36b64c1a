// Stand-in for Google Play services' com.google.android.gms.common.api.Status (needs the Play services app, which these machines lack): the outcome of a call.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
