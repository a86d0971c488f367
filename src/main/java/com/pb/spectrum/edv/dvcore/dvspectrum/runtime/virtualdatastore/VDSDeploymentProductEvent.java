/*
 * Serializable mutable bean describing one deployment event for a named store: the action taken,
 * its views, its data sources keyed by string, and whether it is an error case. Every field starts
 * as null or false until its setter is called.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployAction;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VDSDeploymentProductEvent implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized events readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String vdsName;
    private DeployAction action;
    private List<View> views;
    private Map<String, DataSourceInfo> dataSources;
    /**
     * Defaults to false, so an event counts as a non-error case unless setErrorCase(true) is
     * called.
     */
    private boolean isErrorCase;

    public String getVdsName() {
        return vdsName;
    }

    public void setVdsName(String vdsName) {
        this.vdsName = vdsName;
    }

    public DeployAction getAction() {
        return action;
    }

    public void setAction(DeployAction action) {
        this.action = action;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this event.
     */
    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    public Map<String, DataSourceInfo> getDataSources() {
        return dataSources;
    }

    public void setDataSources(Map<String, DataSourceInfo> dataSources) {
        this.dataSources = dataSources;
    }

    public boolean isErrorCase() {
        return isErrorCase;
    }

    public void setErrorCase(boolean errorCase) {
        isErrorCase = errorCase;
    }
}
