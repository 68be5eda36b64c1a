/*
 * A TrackLogger that parses each event's JSON string into a map with Jackson and removes the
 * shared context fields listed in FILTER_KEYS. Creating an instance also plants a file-based
 * Timber tree.
 */
package us.tallerio.ckf.tracking.impl;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import timber.log.Timber;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import us.tallerio.debug.FileDebugLogger;

public class AmplitudeLogger implements TrackLogger {

    /**
     * These match the JSON keys of IHereEvent's getters, so removing them leaves evt_type,
     * evt_name and fields added by subclasses.
     */
    private static final String[] FILTER_KEYS = new String[]{
            "app_name", "flow_id", "uid", "udid", "timestamp", "timezone",
            "country", "lang", "app_version", "os_version", "platform", "carrier", "device_info"
    };

    private ObjectMapper objectMapper = new ObjectMapper();

    public AmplitudeLogger() {
        Timber.plant(new FileDebugLogger());
    }

    @Override
    public void logContent(String content) {
        // Null or empty input is skipped before parsing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Any parse error is caught and printed here, so a bad string never throws back into the
        // tracker.
        try {
            contentFilter(reverseTransform(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private HashMap<String, Object> reverseTransform(String json) throws IOException {
        // The anonymous subclass keeps the generic type at runtime so Jackson builds a HashMap of
        // String to Object; nested JSON objects become nested maps.
        TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {
        };
        return objectMapper.readValue(json, typeRef);
    }

    private void contentFilter(Map<String, Object> rootContent) {
        if (rootContent == null) {
            return;
        }
        for (String key : FILTER_KEYS) {
            rootContent.remove(key);
        }
    }
}
