// Stand-in for the Spectrum platform SDK: a data source that can't be reached or read.
package com.pb.spectrum.api.metadata.connection;

import com.pb.spectrum.api.metadata.MetadataException;

public class ResourceConnectionException extends MetadataException {
    public ResourceConnectionException(String msgKey, String detailMsg, Throwable rootCause) {
        super(msgKey, detailMsg, rootCause);
    }
}
