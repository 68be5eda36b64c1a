// Stand-in for Google Play services' com.google.android.gms.common.api.Result (needs the Play services app, which these machines lack).
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
