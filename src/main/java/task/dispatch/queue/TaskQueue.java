/*
 * Storage contract for pending requests, which the dispatcher polls from, offers to, filters
 * through its iterator and clears.
 */
package task.dispatch.queue;

import app.ble.request.BleRequest;

import java.util.Iterator;

public interface TaskQueue {

  BleRequest poll();

  boolean offer(BleRequest e);

  boolean clear();

  boolean remove(BleRequest o);

  boolean isEmpty();

  Iterator<BleRequest> iterator();
}
