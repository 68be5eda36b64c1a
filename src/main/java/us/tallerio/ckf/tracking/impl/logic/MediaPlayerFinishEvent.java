/*
 * Parameterless logic event recording that media playback finished.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaPlayerFinishEvent extends LogicEvent {

    public MediaPlayerFinishEvent() {
        super("media_player_finish", "media", "player", "finish");
    }
}
