/*
 * Only errno is kept; ChatActivity treats 0 as a delivered reply.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

public class SendResult {
    private int errno;

    public int getErrno() {
        return errno;
    }
}
