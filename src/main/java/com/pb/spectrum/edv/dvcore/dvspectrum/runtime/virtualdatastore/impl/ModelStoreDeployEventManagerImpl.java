/*
 * Builds virtual data store deployment events and hands each one to the injected
 * ProductEventManager through dispatchSynch. A deploy event carries the store name, its data
 * sources, its views and the deploy action. An undeploy event carries only the name and the
 * undeploy action. setProductEventManager must be called before either dispatch method, because
 * both use that field directly.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployAction;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ModelStoreDeployEventManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VDSDeploymentProductEvent;

import java.util.List;
import java.util.Map;

public class ModelStoreDeployEventManagerImpl implements ModelStoreDeployEventManager {

  private ProductEventManager productEventManager;

  public void setProductEventManager(ProductEventManager productEventManager) {
    this.productEventManager = productEventManager;
  }

  @Override
  public void dispatchDeployEvent(
      String vdsName, Map<String, DataSourceInfo> dataSources, List<View> views)
      throws ProductEventException {
    VDSDeploymentProductEvent productEvent = new VDSDeploymentProductEvent();
    productEvent.setViews(views);
    productEvent.setVdsName(vdsName);
    productEvent.setDataSources(dataSources);
    // The action field is what lets one event type serve both deploy and undeploy requests.
    productEvent.setAction(DeployAction.deploy);
    productEventManager.dispatchSynch(productEvent);
  }

  @Override
  public void dispatchUnDeployEvent(String vdsName) throws ProductEventException {
    VDSDeploymentProductEvent productEvent = new VDSDeploymentProductEvent();
    // Views and data sources stay unset, because undeploying needs only the store name.
    productEvent.setAction(DeployAction.undeploy);
    productEvent.setVdsName(vdsName);
    productEventManager.dispatchSynch(productEvent);
  }
}
