/*
 * Lends Jackson annotations to Android Location: reading goes through its provider-string
 * constructor, and the isComplete and isFromMockProvider getters are left out of output.
 */
package us.tallerio.ckf.json.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class LocationMixIn {

    @JsonCreator
    public LocationMixIn(@JsonProperty("provider") String provider) {
    }

    @JsonIgnore
    abstract boolean isComplete();


    @JsonIgnore
    abstract boolean isFromMockProvider();

}
