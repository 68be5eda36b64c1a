/*
 * Serializes Bluetooth requests so that only one runs at a time. addTask queues a request, and
 * scheduleNext moves it into currentTask when nothing is running. executeCurrent then starts the
 * timer and hands the request to the runner. The request stays current until finishCurrentTask or
 * reset clears it, and reset then moves on to the next queued request; a failed execution triggers
 * reset at once. cancelTasks drops the current and queued requests that a filter accepts, all
 * state is guarded by the instance lock, and TaskQueueBuilder wires the queue, runner, timer and
 * listener.
 */
package task.dispatch;

import app.ble.request.BleRequest;
import app.ble.request.filter.RequestFilter;
import app.log.Logger;
import task.dispatch.listener.DispatchListener;
import task.dispatch.queue.ConcurrentTaskQueue;
import task.dispatch.runner.BluetoothTaskRunner;
import task.dispatch.runner.TaskRunner;
import task.dispatch.timeout.TimeoutController;
import task.dispatch.timeout.TimeoutControllerImpl;

import java.util.Iterator;

public class TaskDispatcher implements TaskQueue {
  private BleRequest           currentTask;
  private task.dispatch.queue.TaskQueue   queue;
  private TaskRunner           runner;
  private TimeoutController    timer;

  /**
   * Private so instances come only from TaskQueueBuilder, which sets every field before use.
   */
  private TaskDispatcher() {}

  @Override
  public synchronized void addTask(BleRequest task) {
    queue.offer(task);
    scheduleNext();
  }

  /**
   * Clears the running request and stops its timer but does not start the next one; reset adds
   * that step.
   */
  public synchronized void finishCurrentTask() {
    if (currentTask == null) {
      Logger.debug("finish exef disconnected");
    } else {
      Logger.debug("finish exef  %s %s", currentTask.getClass().getSimpleName(), currentTask.getAddress());
    }
    currentTask = null;
    timer.stop();
  }

  @Override
  public synchronized void reset() {
    finishCurrentTask();
    scheduleNext();
  }

  @Override
  public synchronized void cancelTasks(RequestFilter filter) {
    if (filter == null) {
      // A null filter cancels everything, so nothing is left to schedule and the method returns
      // early.
      finishCurrentTask();
      queue.clear();
      Logger.debug("filter is null, all task canceled");
      return;
    }
    //先检查当前执行的请求
    BleRequest task = getCurrentTask();
    if (task != null && filter.accept(task)) {
      Logger.debug("current task canceled: %s", task);
      finishCurrentTask();
    }
    Iterator<BleRequest> iterator = queue.iterator();
    while (iterator.hasNext()) {
      BleRequest request = iterator.next();
      if (filter.accept(request)) {
        Logger.debug("pending request canceled: %s", request);
        // With the builder's ConcurrentTaskQueue, removing entries while iterating over it does
        // not throw.
        queue.remove(request);
      }
    }
    // Starts the next pending task when the running one was cancelled.
    scheduleNext();
  }

  public synchronized BleRequest getCurrentTask() {
    return currentTask;
  }

  /**
   * Takes the next queued task and executes it, unless a task is still running.
   */
  private synchronized void scheduleNext() {
      Logger.debug("nextTask:%s", queue.toString());
    if (queue.isEmpty()) {
      Logger.debug("taskQueue is empty");
      return;
    }

    if (currentTask != null) {
        Logger.debug("waiting for {%s} [%s]...", currentTask.toString(), currentTask.getAddress());
        return;
    }
    currentTask = queue.poll();
    executeCurrent();
  }

  //执行一次指令 ( 执行指令) ...

  private synchronized void executeCurrent() {
    if (currentTask == null) {
      Logger.error("nextTask() -> currentTask is null, why ?");
      return;
    }
    Logger.debug("performExecute : %s [%s]", currentTask, currentTask.getAddress());
    timer.start();
    boolean exeResult = runner.execute(currentTask);
    // A failed start calls reset, which polls and executes the next request; with queue [A, B] and
    // A failing, B runs within this same call.
    if (!exeResult) {
      reset();
    }
  }


  public static class TaskQueueBuilder {
    private TaskDispatcher dispatcher;

    public TaskQueueBuilder() {
      dispatcher = new TaskDispatcher();
      dispatcher.queue = new ConcurrentTaskQueue();
      dispatcher.runner = new BluetoothTaskRunner();
      dispatcher.timer = new TimeoutControllerImpl();
      DispatchListener listener = new DispatchListener(dispatcher);
      dispatcher.timer.setListener(listener);
      dispatcher.timer.setTimeout(4 * 1000);
    }

    public TaskDispatcher build() {
      return dispatcher;
    }

  }
}
