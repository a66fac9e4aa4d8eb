/*
 * Only errno is read; 0 lets ChatActivity finish after the hand-over.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

public class TransferResult {
    private int errno;

    public int getErrno() {
        return errno;
    }
}
