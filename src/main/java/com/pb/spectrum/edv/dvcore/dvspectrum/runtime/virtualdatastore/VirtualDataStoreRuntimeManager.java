/*
 * Extends the remote runtime provider contract with a query for the names of all deployed virtual
 * data stores.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.api.VirtualDataStoreRuntimeProvider;

import java.util.List;

public interface VirtualDataStoreRuntimeManager extends VirtualDataStoreRuntimeProvider
{
	List<String> listAllDeployedVirtualDataStores() throws VirtualDataStoreRuntimeException;
}
