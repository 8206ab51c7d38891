package cern.nxcals.service.client;

/**
 * This exception is thrown when a backend service returns response with status 409 which marks over the wire
 * a data conflict.
 */
public class DataConflictRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers of the generated clients need not declare it.
     */
    public DataConflictRuntimeException() {
    }

    public DataConflictRuntimeException(String message) {
        super(message);
    }
}
