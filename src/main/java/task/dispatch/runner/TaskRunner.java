/*
 * Executes one request and reports success; a false result makes the dispatcher reset and move on.
 */
package task.dispatch.runner;

import app.ble.request.BleRequest;

public interface TaskRunner {
  boolean execute(BleRequest task);
}
