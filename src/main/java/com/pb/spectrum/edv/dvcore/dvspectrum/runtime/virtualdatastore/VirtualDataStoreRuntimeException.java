/*
 * Checked exception for virtual data store runtime failures, built on MetadataException; each
 * constructor passes a message key, with a detail message, a root cause or both, straight to the
 * superclass.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.metadata.MetadataException;

public class VirtualDataStoreRuntimeException extends MetadataException
{
	public VirtualDataStoreRuntimeException( String msgKey, Throwable rootCause) 
	{
		super(msgKey, rootCause );
	}

	public VirtualDataStoreRuntimeException( String msgKey, String detailMsg, Throwable rootCause) 
	{
		super(msgKey, detailMsg, rootCause );
	}

	public VirtualDataStoreRuntimeException( String msgKey, String detailMsg) 
	{
		super(msgKey, detailMsg );
	}
}
