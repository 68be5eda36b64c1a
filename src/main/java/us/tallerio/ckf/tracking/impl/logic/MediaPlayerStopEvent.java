/*
 * Parameterless logic event recording that media playback was stopped.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaPlayerStopEvent extends LogicEvent {

    public MediaPlayerStopEvent() {
        super("media_player_stop", "media", "player", "stop");
    }
}
