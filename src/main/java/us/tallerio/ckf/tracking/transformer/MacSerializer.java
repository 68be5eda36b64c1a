/*
 * Serializes a value as its string form with every colon removed, and reports itself under the key
 * "ihere_mac" so EventTransformer applies it to that field.
 */
package us.tallerio.ckf.tracking.transformer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

@SuppressWarnings("AndroidApiChecker")
public class MacSerializer extends JsonSerializer<Object> implements EventSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        if (o != null) {
            String value = "";
            try {
                // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; if the conversion
                // throws, the empty string is written instead.
                value = String.valueOf(o).replace(":", "");
            } catch (Exception e) {
                // ignore
            }

            jsonGenerator.writeString(value);
        }
    }

    @Override
    public String obtainKey() {
        return "ihere_mac";
    }

    @Override
    public JsonSerializer<Object> obtainSerializer() {
        return this;
    }
}
