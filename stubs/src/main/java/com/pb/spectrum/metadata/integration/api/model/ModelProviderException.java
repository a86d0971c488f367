// Stand-in for the metadata integration API: a failed model provider call.
package com.pb.spectrum.metadata.integration.api.model;

public class ModelProviderException extends Exception {
    public ModelProviderException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
