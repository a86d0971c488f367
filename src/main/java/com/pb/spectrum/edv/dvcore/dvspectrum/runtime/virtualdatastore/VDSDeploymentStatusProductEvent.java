/*
 * Serializable event that carries a deployment status update for one virtual data store: its name,
 * DeployStatus, seed ID, message and error flag. VirtualDataStoreDeploymentEventListener routes it
 * to the handler's status update path.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;

import java.io.Serializable;

public class VDSDeploymentStatusProductEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vdsName;
    private DeployStatus deployStatus;
    private String seedId;
    private String statusMessage;
    /**
     * The four-argument constructor does not set this flag, so it stays false unless setErrorCase
     * is called.
     */
    private boolean isErrorCase;

    /**
     * Leaves every field null and the error flag false, for callers that fill the event through
     * its setters.
     */
    public VDSDeploymentStatusProductEvent(){}

    public VDSDeploymentStatusProductEvent(String vdsName, DeployStatus deployStatus, String seedId, String statusMessage) {
        this.vdsName = vdsName;
        this.deployStatus = deployStatus;
        this.seedId = seedId;
        this.statusMessage = statusMessage;
    }

    public String getVdsName() {
        return vdsName;
    }

    public void setVdsName(String vdsName) {
        this.vdsName = vdsName;
    }

    public DeployStatus getDeployStatus() {
        return deployStatus;
    }

    public void setDeployStatus(DeployStatus deployStatus) {
        this.deployStatus = deployStatus;
    }

    public String getSeedId() {
        return seedId;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isErrorCase() {
        return isErrorCase;
    }

    public void setErrorCase(boolean errorCase) {
        isErrorCase = errorCase;
    }
}
