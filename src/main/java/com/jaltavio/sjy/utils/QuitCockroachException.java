/*
 * Unchecked exception that Cockroach's main-thread loop treats as the signal to stop.
 */
package com.jaltavio.sjy.utils;

final class QuitCockroachException extends RuntimeException {
    QuitCockroachException(String message) {
        super(message);
    }
}
