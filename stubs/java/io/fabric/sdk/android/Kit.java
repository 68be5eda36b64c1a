// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by any reachable registry): a unit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
