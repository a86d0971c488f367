// Stand-in for the Spectrum platform SDK: a product event that a listener failed to handle.
package com.pb.spectrum.api.event;

public class ProductEventException extends Exception {
    public ProductEventException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
