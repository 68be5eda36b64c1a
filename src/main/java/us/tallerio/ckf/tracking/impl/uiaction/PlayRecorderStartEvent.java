/*
 * Event "start_play_recorder" on the "voice_recorder" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class PlayRecorderStartEvent extends UiActionEvent {
    public PlayRecorderStartEvent(String widgetId) {
        super("start_play_recorder", "voice_recorder", widgetId);
    }
}
