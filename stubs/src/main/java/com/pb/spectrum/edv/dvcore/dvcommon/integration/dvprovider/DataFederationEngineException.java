// Stand-in for the product's common module: a failure of the data federation engine.
package com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider;

import com.pb.spectrum.api.metadata.MetadataException;

public class DataFederationEngineException extends MetadataException {
    public DataFederationEngineException(String msgKey, String detailMsg, Throwable rootCause) {
        super(msgKey, detailMsg, rootCause);
    }
}
