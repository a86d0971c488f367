// Stand-in for the product's common module: keeps the deployment statuses of model stores.
package com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore;

import com.pb.spectrum.api.persistence.PersistenceException;

import java.util.List;

public interface VirtualDataStoreDeploymentStatusEntityProvider {
    VirtualDataStoreDeploymentStatusEntity getDeploymentStatus(String vdsName);

    List<VirtualDataStoreDeploymentStatusEntity> listDeploymentStatus();

    List<String> listDeployedVirtualDataStores() throws PersistenceException;

    void persistDeploymentStatus(VirtualDataStoreDeploymentStatusEntity entity);
}
