package task.dispatch.listener;

/**
 * Listener that a timeout controller reports to.
 */
public interface TaskListener {
}
