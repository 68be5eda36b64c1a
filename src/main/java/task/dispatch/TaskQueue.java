/*
 * Public contract of the dispatcher: enqueue a request, move on after the current one, or cancel
 * matching requests.
 */
package task.dispatch;

import app.ble.request.BleRequest;
import app.ble.request.filter.RequestFilter;

public interface TaskQueue {
  void addTask(BleRequest task);

  void reset();

  void cancelTasks(RequestFilter filter);
}
