/*
 * Turns events into JSON strings with a Jackson ObjectMapper whose serializer modifier swaps in
 * custom serializers for properties chosen by their JSON name. Callers add or remove serializers
 * through EventSerializer objects, which the modifier keeps in a map keyed by property name.
 * Jackson consults the modifier when it builds a class's bean serializer and caches that
 * serializer, so a change made after a class was first serialized does not reach that class;
 * register serializers before the first transform.
 */
package us.tallerio.ckf.tracking.transformer;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.tallerio.ckf.tracking.event.Event;

/**
 * Event Transformer.
 * <p>
 * use {@link #addEventSerializer} to add your custom serializer.
 */
@SuppressWarnings("unused, FieldCanBeLocal")
public final class EventTransformer {
    private SerializerOverrideModifier modifier;
    private ObjectMapper objectMapper;

    public EventTransformer() {
        modifier = new SerializerOverrideModifier();
        objectMapper = new ObjectMapper();

        // create a module, set my serializer modifier to it
        SimpleModule module = new SimpleModule();
        // The modifier is attached through a module because modifiers only take effect when
        // registered with the mapper this way.
        module.setSerializerModifier(modifier);

        // register our module
        objectMapper.registerModule(module);
    }

    @SuppressWarnings("unused")
    public void addEventSerializer(EventSerializer serializer) {

        // A null serializer, an empty or null key, or a null serializer object is ignored without
        // error; a repeated key replaces the earlier serializer.
        if (serializer == null
                || TextUtils.isEmpty(serializer.obtainKey())
                || serializer.obtainSerializer() == null) {
            return;
        }

        modifier.serializers.put(serializer.obtainKey(), serializer.obtainSerializer());
    }

    @SuppressWarnings("unused")
    public void removeEventSerializer(EventSerializer serializer) {
        // Removal needs only the key; an unknown key leaves the map unchanged.
        if (serializer == null
                || TextUtils.isEmpty(serializer.obtainKey())) {
            return;
        }

        modifier.serializers.remove(serializer.obtainKey());
    }

    /**
     * A failure is printed and returns the empty string instead of throwing, so callers see no
     * exception on error.
     */
    public String transform(Event event) {
        try {
            return objectMapper.writeValueAsString(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static class SerializerOverrideModifier extends BeanSerializerModifier {
        /**
         * Property name to replacement serializer; a name matches that property in every event
         * class, e.g. "ihere_mac" in both find events.
         */
        private Map<String, JsonSerializer<Object>> serializers = new HashMap<>();

        @Override
        public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> beanProperties) {
            //check if we need to override something
            if (beanProperties != null) {
                for (int i = 0, len = beanProperties.size(); i < len; ++i) {
                    BeanPropertyWriter propertyWriter = beanProperties.get(i);
                    String name = propertyWriter.getName();

                    //check if name from target serializers map
                    if (serializers.containsKey(name)) {

                        //get new serializer and assign to the propertyWriter
                        propertyWriter.assignSerializer(serializers.get(name));

                        //put back modified writer to beanProperties list
                        beanProperties.set(i, propertyWriter);

                    }
                }
            }

            // The adjusted list is passed on to the default handling, which returns it for Jackson
            // to build the serializer.
            return super.changeProperties(config, beanDesc, beanProperties);
        }
    }
}
