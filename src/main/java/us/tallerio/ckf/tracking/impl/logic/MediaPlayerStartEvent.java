/*
 * Parameterless logic event recording that media playback started.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaPlayerStartEvent extends LogicEvent {

    public MediaPlayerStartEvent() {
        super("media_player_start", "media", "player", "start");
    }
}
