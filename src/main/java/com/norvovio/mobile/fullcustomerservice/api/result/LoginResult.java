/*
 * errno 0 marks success, and data then holds the user to save; otherwise LoginActivity shows
 * message as a tip.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

import com.norvovio.mobile.fullcustomerservice.model.entity.User;

public class LoginResult {
    private int errno;
    private String message;
    private User data;

    public int getErrno() {
        return errno;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }
}
