/*
 * Request priorities; HttpManager runs lower values first, so UIPriority runs before
 * ServicePriority.
 */
package com.velralio.baseframe.net;

public enum HttpPriority {

    UIPriority(1000), ServicePriority(9000);

    private final int value;

    public int getValue() {
        return value;
    }

    HttpPriority(int value) {
        this.value = value;
    }

}
