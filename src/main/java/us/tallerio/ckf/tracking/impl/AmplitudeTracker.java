/*
 * Singleton Tracker that reports to Amplitude. event() turns an Event into a JSON string with
 * EventTransformer, which has a MacSerializer registered. It passes the string to each TrackLogger
 * and then logs it to Amplitude under the event's type. pageIn starts an Amplitude session and
 * reports a PVEvent, and pageOut ends the session. initialize must run first so Amplitude has its
 * API key.
 */
package us.tallerio.ckf.tracking.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.tallerio.ckf.R;
import us.tallerio.ckf.tracking.Constants;
import us.tallerio.ckf.tracking.event.Event;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.logic.LogicEvent;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.pv.PVEvent;
import us.tallerio.ckf.tracking.impl.pv.PageViewEvent;
import us.tallerio.ckf.tracking.transformer.EventTransformer;
import us.tallerio.ckf.tracking.transformer.MacSerializer;

public class AmplitudeTracker implements Tracker {

    /**
     * Loggers that receive each event's raw JSON before it is parsed for Amplitude.
     */
    private List<TrackLogger> trackLoggers = new ArrayList<>();

    private EventTransformer eventTransformer = new EventTransformer();

    private AmplitudeTracker() {
        eventTransformer.addEventSerializer(new MacSerializer());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (trackLoggers != null) {
            trackLoggers.clear();
            trackLoggers = null;
        }
    }

    public static AmplitudeTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static AmplitudeTracker instance = new AmplitudeTracker();
    }

    @Override
    public void initialize(Context context) {
        // The API key is read from a string resource.
        String apiKey = context.getString(R.string.amplitude_key);
        com.amplitude.api.Amplitude.getInstance().initialize(context, apiKey);
    }

    @Override
    public void event(Event event) {
        // Bluetooth and location logic events are not sent
        String type = ((IHereEvent) event).getType();
        // Example: a LogicEvent with module "bluetooth" returns here before it is serialized,
        // logged or sent.
        if (IHereEvent.TYPE_LOGIC.equals(type) && event instanceof LogicEvent) {
            String module = ((LogicEvent) event).getModule();
            if (Constants.MODULE_BLUETOOTH.equals(module)
                    || Constants.MODULE_LOCATION.equals(module)) {
                return;
            }
        }

        com.amplitude.api.Amplitude.getInstance().logEvent(type, dumpEvent(event));
    }

    @Override
    public void pageIn(Page page) {
        // The session starts before the page-view event, so the event belongs to the new session;
        // a null page still starts one.
        com.amplitude.api.Amplitude.getInstance().startSession();
        if (page != null) {
            event(new PVEvent(page));
        }
    }

    @Override
    public void pageOut() {
        com.amplitude.api.Amplitude.getInstance().endSession();
    }

    private JSONObject dumpEvent(Event event) {
        try {
            // Loggers get the string before it is parsed, so they still see it if parsing fails.
            String json = eventTransformer.transform(event);
            notifyLoggers(json);

            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // On invalid JSON the event is still sent under its type, but with no properties.
            return new JSONObject();
        }
    }


    private void notifyLoggers(String json) {
        if (trackLoggers.size() > 0) {
            for (TrackLogger trackLogger : trackLoggers) {
                // Null entries in the list are skipped.
                if (trackLogger != null) {
                    trackLogger.logContent(json);
                }
            }
        }
    }

    /**
     * The cast needs an IherePage, or it throws ClassCastException.
     */
    private Event pageView(Page page) {
        return new PageViewEvent((IherePage) page);
    }
}
