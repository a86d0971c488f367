// Stand-in for the product's common module: the saved deployment status of a model store.
package com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore;

import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;

public class VirtualDataStoreDeploymentStatusEntity {
    private String vdsName;
    private DeployStatus status;
    private String statusDescription;

    public VirtualDataStoreDeploymentStatusEntity() {
    }

    public VirtualDataStoreDeploymentStatusEntity(String vdsName, DeployStatus status, String statusDescription) {
        this.vdsName = vdsName;
        this.status = status;
        this.statusDescription = statusDescription;
    }

    public String getVdsName() {
        return vdsName;
    }

    public void setVdsName(String vdsName) {
        this.vdsName = vdsName;
    }

    public DeployStatus getStatus() {
        return status;
    }

    public void setStatus(DeployStatus status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
