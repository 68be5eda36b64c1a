/*
 * Keeps pending requests in a ConcurrentLinkedQueue and exposes them through the queue contract
 * the dispatcher uses.
 */
package task.dispatch.queue;

import android.util.Log;

import app.ble.request.BleRequest;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConcurrentTaskQueue implements TaskQueue {
  private Queue<BleRequest> tasks;

  public ConcurrentTaskQueue() {
    tasks = new ConcurrentLinkedQueue<>();
  }

  @Override
  public boolean offer(BleRequest task) {
    boolean result = false;
    // ConcurrentLinkedQueue rejects null with NullPointerException, which is logged here, so offer
    // returns false instead of throwing.
    try {
      result = tasks.offer(task);
    } catch (RuntimeException e) {
      Log.e("SimpleTaskQueue", "addTask has exception", e);
    }
    return result;
  }

  @Override
  public BleRequest poll() {
    return tasks.poll();
  }

  @Override
  public boolean remove(BleRequest o) {
    return tasks.remove(o);
  }

  @Override
  public boolean clear() {
    // Reports success unconditionally, since clearing this queue has no failure case.
    tasks.clear();
    return true;
  }

  @Override
  public boolean isEmpty() {
    return tasks.isEmpty();
  }

  @Override
  public Iterator<BleRequest> iterator() {
    // The iterator is weakly consistent, so removals made during iteration do not throw.
    return tasks.iterator();
  }


  @Override
  public String toString() {
    return tasks.toString();
  }

}
