/*
 * A singleton that runs queued HttpCommands one at a time on a single background thread started by
 * its constructor. addCommand pushes onto a static priority queue and wakes the worker. run loops
 * while the state is not HAVEDONE, polling the lowest priority value, running that command on the
 * worker thread, and waiting on the queue's monitor when the queue is empty. removeCallBack
 * detaches a UICallback from a queued command.
 */
package com.velralio.baseframe.net;

import android.util.Log;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

public class HttpManager implements Runnable {

    // 请求状态
    private static final int DEFAULT = 0;
    private static final int RUNNING = 1;
    private static final int HAVEDONE = 2;
    private static final int WAITING = 3;
    /**
     * Set to WAITING by the worker just before it waits and back to RUNNING by addCommand;
     * addCommand notifies only when the state is not RUNNING.
     */
    private int state = DEFAULT;

    private static HttpManager instance;
    private Thread thread;
    private HttpCommand currentCommand;
    private static final String TAG = HttpManager.class.getSimpleName();

    /**
     * The first getInstance call creates the worker thread and starts it.
     */
    private HttpManager() {
        thread = new Thread(this);
        thread.start();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();

        return instance;
    }

    /**
     * Orders by ascending priority value, so UIPriority (1000) is polled before ServicePriority
     * (9000). Commands of equal priority have no guaranteed order among themselves.
     */
    private static Comparator<HttpCommand> comparator = new Comparator<HttpCommand>() {
        @Override
        public int compare(HttpCommand object1, HttpCommand object2) {
            return object1.priority.getValue() - object2.priority.getValue();
        }
    };
    /**
     * Static and shared by all callers. Its monitor guards adds, polls, waits and iteration, and
     * it grows past the initial capacity of 20 as needed.
     */
    private static PriorityQueue<HttpCommand> commandQueue = new PriorityQueue<HttpCommand>(
            20, comparator);

    public void addCommand(HttpCommand command) {
        // Once the state is HAVEDONE, new commands are dropped without notice.
        if (state == HAVEDONE)
            return;
        // The queue's lock guards every use of the queue, so the worker cannot miss this add
        // between its empty check and its wait.
        synchronized (commandQueue) {
            commandQueue.add(command);
            // Notification is skipped while the worker is marked RUNNING, because after each
            // command the worker re-checks the queue under the lock before it waits.
            if (state != RUNNING) {
                state = RUNNING;
                commandQueue.notifyAll();
            }
        }
    }

    @Override
    synchronized public void run() {
        state = RUNNING;
        while (state != HAVEDONE) {
            // The queue's lock is held only to check, wait and poll, not while a command runs.
            synchronized (commandQueue) {
                // The emptiness check is an if, not a loop. After a wake-up or an interrupt, poll
                // can return null, and the null checks below then just loop again.
                if (commandQueue.isEmpty())
                    try {
                        state = WAITING;
                        commandQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                if (commandQueue == null)
                    break;
                currentCommand = commandQueue.poll();
                Log.i(TAG, commandQueue.size() + "-----commandQueueSize--------");
            }

            if (currentCommand != null)
                Log.i(TAG, currentCommand.commandType
                        + "----------commandType------");
            // Commands run one after another on this thread, so a slow request delays every
            // command queued behind it.
            if (currentCommand != null)
                currentCommand.run();
        }

    }

    /**
     * Detaches the callback from the first queued command whose callback equals it, and stops
     * there. The command being run has already been polled, so it is not searched.
     */
    public static void removeCallBack(UICallback uiCallback) {
        synchronized (commandQueue) {
            Iterator<HttpCommand> iterator = commandQueue.iterator();
            HttpCommand mHttpCommand;
            while (iterator.hasNext()) {
                mHttpCommand = iterator.next();
                if (mHttpCommand != null && mHttpCommand.getUICallBack() != null) {
                    if (mHttpCommand.getUICallBack().equals(uiCallback)) {
                        mHttpCommand.removeCallBack();
                        break;
                    }

                }
            }
        }

    }
}
