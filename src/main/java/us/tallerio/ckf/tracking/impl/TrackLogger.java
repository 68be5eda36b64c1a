/*
 * Receives each tracked event's JSON string before it goes to Amplitude.
 */
package us.tallerio.ckf.tracking.impl;

public interface TrackLogger {
    void logContent(String content);
}
