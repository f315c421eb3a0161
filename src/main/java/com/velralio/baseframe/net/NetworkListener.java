/*
 * Callbacks for network start, end, an error with a number, cancel, and message search completion.
 */
package com.velralio.baseframe.net;

public interface NetworkListener {
    public void onNetStart(Object mActivity);

    public void onNetEnd(Object aMessage);

    public void onNetError(Object mActivity, int number);

    public void onNetCancel();

    public void onMsgSearchComplete(Object matchingMessages);
}
