// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (needs the Play services app, which these machines lack).
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /**
     * The callback runs on the main thread once the result is there.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
