/*
 * Event "enter_voice_recorder" recorded with the page name "click" and a single-click action.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EnterVoiceRecorderUiEvent extends UiActionEvent {
    public EnterVoiceRecorderUiEvent(String widgetId) {
        super("enter_voice_recorder", "click", widgetId);
    }
}
