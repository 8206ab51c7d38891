/*
 * Unchecked, so callers need not declare it; it carries only a message, no cause.
 */
package cern.nxcals.common.exceptions;

/**
 * Thrown when a backend service answers that the requested resource does not exist.
 */
public class NotFoundRuntimeException extends RuntimeException {

    public NotFoundRuntimeException(String message) {
        super(message);
    }
}
