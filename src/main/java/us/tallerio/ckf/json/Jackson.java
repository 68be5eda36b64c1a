/*
 * Supplies one shared Jackson ObjectMapper that can read and write Android Location, because
 * LocationMixIn's annotations are attached to Location. The holder class builds the mapper on the
 * first getMapper call.
 */
package us.tallerio.ckf.json;

import android.location.Location;

import com.fasterxml.jackson.databind.ObjectMapper;

import us.tallerio.ckf.json.mixin.LocationMixIn;

public class Jackson {
    private Jackson() {

    }

    public static ObjectMapper getMapper() {
        return MapperHolder.mapper;
    }

    private static class MapperHolder {
        private static final ObjectMapper mapper;

        static {
            mapper = new ObjectMapper();
            mapper.addMixInAnnotations(Location.class, LocationMixIn.class);
        }
    }
}
