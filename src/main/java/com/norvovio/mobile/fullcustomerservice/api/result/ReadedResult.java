/*
 * Empty; ChatActivity's read-mark request discards it and reacts only to errors.
 */
package com.norvovio.mobile.fullcustomerservice.api.result;

public class ReadedResult {
}
