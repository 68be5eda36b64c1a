/*
 * Contract for a timer that the dispatcher starts before each request and stops when that request
 * finishes.
 */
package task.dispatch.timeout;

import task.dispatch.listener.TaskListener;

public interface TimeoutController {
  void setTimeout(long time);

  void setListener(TaskListener listener);

  void start();

  void stop();
}
