/*
 * Declares the runtime-side operations on virtual data stores: deploy, undeploy, ping and preview.
 * They are exposed as a remote manager bean that is reached on runtime nodes by synchronous
 * point-to-point messages. Deploy and preview take the store name together with its prebuilt
 * internals from VirtualDataStoreConfigurationBuilder, while undeploy and ping need only the name.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.api;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.api.remoting.RemoteManagerMethod;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VirtualDataStoreRuntimeException;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl.VirtualDataStoreConfigurationBuilder;

@RemoteManager( beanName = "EDV.VirtualDataStoreRuntimeManager", 
		nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false )
public interface VirtualDataStoreRuntimeProvider
{
	public void deployVirtualDataStore(String vdsName, VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternal)
			throws VirtualDataStoreRuntimeException;
	
	public void undeployVirtualDataStore(String vdsName)
			throws VirtualDataStoreRuntimeException;
	
	void deployAllVirtualDataStores();
	
	void undeployAllVirtualDataStores();
	
	void pingVirtualDataStore(String vdsName) throws VirtualDataStoreRuntimeException;

	/**
	 * Preview overrides the call timeout with 120000 ms, which is two minutes, and stays
	 * synchronous, so the caller blocks until results arrive or the timeout ends.
	 */
	@RemoteManagerMethod(timeout = 120000, async = false)
	public VirtualDataStoreResults previewVirtualDataStoreResults( String vdsName, String sqlStatement, 
			VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternal) throws VirtualDataStoreRuntimeException;
}
