/*
 * Only an errno is mapped from the response.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

public class WaiterStatusResult {
    private int errno;

    public int getErrno() {
        return errno;
    }
}
