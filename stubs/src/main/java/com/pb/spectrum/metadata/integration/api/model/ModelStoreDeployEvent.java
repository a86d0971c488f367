// Stand-in for the metadata integration API: tells the metadata tools how a temporary model store deployed.
package com.pb.spectrum.metadata.integration.api.model;

import java.io.Serializable;

public class ModelStoreDeployEvent implements Serializable {
    public enum DeployStatus {
        Deployed, Error
    }

    private String modelStoreName;
    private DeployStatus status;
    private String statusMessage;

    public String getModelStoreName() {
        return modelStoreName;
    }

    public void setModelStoreName(String modelStoreName) {
        this.modelStoreName = modelStoreName;
    }

    public DeployStatus getStatus() {
        return status;
    }

    public void setStatus(DeployStatus status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
