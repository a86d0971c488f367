/*
 * Contract for managing model stores: deploying, undeploying, pinging and previewing one entity's
 * data by store name, plus reading deployment status records for one store by ID or for all
 * stores. The actions report failure as VirtualDataStoreRuntimeException, while the status lookups
 * declare no checked exception.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;

import java.util.List;

public interface ModelStoreDeploymentManager {

    void deployModelStore(String modelStoreName, boolean isFilteredIntegrationView) throws VirtualDataStoreRuntimeException;

    void undeployModelStore(String modelStoreName) throws VirtualDataStoreRuntimeException;

    VirtualDataStoreDeploymentStatusEntity getModelStoreDeploymentStatus(String modelStoreID);

    List<VirtualDataStoreDeploymentStatusEntity> listDeploymentStatus();

    void pingModelStore(String modelStoreName) throws VirtualDataStoreRuntimeException;

    VirtualDataStoreResults previewModelStore(String modelStoreName, String entityName) throws VirtualDataStoreRuntimeException;
}
