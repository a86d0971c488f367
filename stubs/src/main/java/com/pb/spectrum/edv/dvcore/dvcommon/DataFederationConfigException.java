// Stand-in for the product's common module: a model store, model or view that can't be configured.
package com.pb.spectrum.edv.dvcore.dvcommon;

import com.pb.spectrum.api.metadata.MetadataException;

public class DataFederationConfigException extends MetadataException {
    public DataFederationConfigException(String msgKey, String detailMsg) {
        super(msgKey, detailMsg);
    }

    public DataFederationConfigException(String msgKey, String detailMsg, Throwable rootCause) {
        super(msgKey, detailMsg, rootCause);
    }
}
