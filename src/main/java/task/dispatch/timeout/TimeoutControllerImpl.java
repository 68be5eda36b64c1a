/*
 * Implements the timer contract the dispatcher calls around each request; each of its four methods
 * returns without changing any state.
 */
package task.dispatch.timeout;

import task.dispatch.listener.TaskListener;

public class TimeoutControllerImpl implements TimeoutController {

  @Override
  public void setTimeout(long time) {

  }

  @Override
  public void setListener(TaskListener listener) {

  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }
}
