package us.tallerio.ckf.function;

/**
 * Event to broadcast app function set/change
 * no data, this event itself has already delivered all information needed
 */
public class AppFunctionEvent {
}
