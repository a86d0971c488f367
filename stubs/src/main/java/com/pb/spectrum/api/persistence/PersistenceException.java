// Stand-in for the Spectrum platform SDK: a failure of the platform's persistence.
package com.pb.spectrum.api.persistence;

public class PersistenceException extends Exception {
    public PersistenceException(Throwable cause) {
        super(cause);
    }
}
