// Stand-in for the Spectrum platform SDK: a metadata error with a message key and a detail.
package com.pb.spectrum.api.metadata;

public class MetadataException extends Exception {
    private final String msgKey;

    public MetadataException(String msgKey, Throwable rootCause) {
        this(msgKey, msgKey, rootCause);
    }

    public MetadataException(String msgKey, String detailMsg, Throwable rootCause) {
        super(detailMsg, rootCause);
        this.msgKey = msgKey;
    }

    public MetadataException(String msgKey, String detailMsg) {
        this(msgKey, detailMsg, null);
    }

    public String getMsgKey() {
        return msgKey;
    }
}
