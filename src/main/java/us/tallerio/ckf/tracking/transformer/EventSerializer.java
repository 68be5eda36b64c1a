/*
 * Pairs a JSON property name with the serializer that EventTransformer applies to that property.
 */
package us.tallerio.ckf.tracking.transformer;

import com.fasterxml.jackson.databind.JsonSerializer;

public interface EventSerializer {
    String obtainKey();
    JsonSerializer<Object> obtainSerializer();
}
