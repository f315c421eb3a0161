package com.velralio.baseframe.net;

import android.util.Log;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * A single worker thread runs queued commands one at a time, in priority order.
 */
public class HttpManager implements Runnable {

    // 请求状态
    private static final int DEFAULT = 0;
    private static final int RUNNING = 1;
    private static final int HAVEDONE = 2;
    private static final int WAITING = 3;
    private int state = DEFAULT;

    private static HttpManager instance;
    private Thread thread;
    private HttpCommand currentCommand;
    private static final String TAG = HttpManager.class.getSimpleName();

    /**
     * The worker thread starts as soon as the singleton is created.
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

    private static Comparator<HttpCommand> comparator = new Comparator<HttpCommand>() {
        @Override
        public int compare(HttpCommand object1, HttpCommand object2) {
            // The lower value runs first, so UIPriority (1000) comes before ServicePriority
            // (9000).
            return object1.priority.getValue() - object2.priority.getValue();
        }
    };
    private static PriorityQueue<HttpCommand> commandQueue = new PriorityQueue<HttpCommand>(
            20, comparator);

    public void addCommand(HttpCommand command) {
        // After HAVEDONE, new commands are dropped.
        if (state == HAVEDONE)
            return;
        commandQueue.add(command);
        // Wakes the worker when it is waiting on an empty queue.
        if (state != RUNNING) {
            synchronized (HttpManager.this) {
                state = RUNNING;
                notifyAll();
            }
        }
    }

    @Override
    synchronized public void run() {
        state = RUNNING;
        while (state != HAVEDONE) {
            // run() holds this lock except during wait(), so the notifyAll in addCommand gets
            // through only then.
            if (commandQueue.isEmpty())
                try {
                    state = WAITING;
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            if (commandQueue == null)
                break;
            // poll returns null when the queue is empty after a wake-up; null is skipped.
            currentCommand = commandQueue.poll();
            Log.i(TAG, commandQueue.size() + "-----commandQueueSize--------");

            if (currentCommand != null)
                Log.i(TAG, currentCommand.commandType
                        + "----------commandType------");
            if (currentCommand != null)
                currentCommand.run();
        }

    }

    /**
     * Clears only the first queued match. The running command was already polled, so it is not
     * searched.
     */
    public static void removeCallBack(UICallback uiCallback) {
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
