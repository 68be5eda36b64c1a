/*
 * Holds the dispatcher it is registered for and a counter that starts at zero.
 */
package task.dispatch.listener;

import task.dispatch.TaskQueue;

public class DispatchListener implements TaskListener {
  private int       count;
  private TaskQueue dispatcher;

  public DispatchListener(TaskQueue dispatcher) {
    this.count = 0;
    this.dispatcher = dispatcher;
  }
}
