/*
 * Tracks the deployment of a model store across cluster nodes and records the overall outcome once
 * the nodes agree. initializeModelStoreDeployment seeds a per-store map with InProgress, holding
 * either one entry per cluster seed IP or a single localhost entry. handleDeployEvent and
 * handleUndeployEvent run the provider on this node and dispatch a status event carrying this
 * node's address. handleStatusUpdateEvent folds those status events into the map, and an Error
 * status persists the failure and triggers an error-flagged undeploy. When every node reports the
 * same Deployed or NotDeployed status, a temporary store gets a profiler event, while any other
 * store has its status persisted.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.platform.PlatformInfo;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployAction;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VDSDeploymentProductEvent;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VDSDeploymentStatusProductEvent;
import com.pb.spectrum.metadata.integration.api.model.ModelStoreDeployEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModelStoreDeploymentHandler {

  private DataVirtualizationProvider dataVirtualizationProvider;
  private ProductEventManager productEventManager;
  private PlatformInfo platformInfo;
  private VirtualDataStoreDeploymentStatusEntityProvider vdsStatusEntityProvider;
  /**
   * Maps a model store name to each node's status; a store's entry exists only between
   * initialization and persisting its final status.
   */
  private Map<String, Map<String, DeployStatus>> nodeDeploymentStatus =
      new ConcurrentHashMap<String, Map<String, DeployStatus>>();
  /**
   * Names of stores whose outcome goes to the profiler event instead of the status entity
   * provider.
   */
  private Set<String> temporaryModelStores = new HashSet<String>();
  private static final String LOCALHOST = "localhost";

  public void setDataVirtualizationProvider(
      DataVirtualizationProvider dataVirtualizationProvider) {
    this.dataVirtualizationProvider = dataVirtualizationProvider;
  }

  public void setProductEventManager(ProductEventManager productEventManager) {
    this.productEventManager = productEventManager;
  }

  public void setPlatformInfo(PlatformInfo platformInfo) {
    this.platformInfo = platformInfo;
  }

  public void setVirtualDataStoreDeploymentStatusEntityProvider(
      VirtualDataStoreDeploymentStatusEntityProvider virtualDataStoreDeploymentStatusEntityProvider) {
    this.vdsStatusEntityProvider = virtualDataStoreDeploymentStatusEntityProvider;
  }

  public void initializeModelStoreDeployment(
      String modelStoreName, boolean isTempModelStore) {
    if (isTempModelStore) {
      temporaryModelStores.add(modelStoreName);
    } else {
      // Persisting runs before the map is initialized, because persistDeploymentStatus removes the
      // store's map entry; in the other order the fresh map would be dropped at once.
      persistDeploymentStatus(modelStoreName, DeployStatus.InProgress, null);
    }
    initializeNodeDeploymentStatus(modelStoreName);
  }

  public void handleDeployEvent(VDSDeploymentProductEvent productEvent)
      throws Exception {
    // Without a valid cluster the address is "localhost", which matches the single key that
    // initializeNodeDeploymentStatus puts in the map.
    String nodeAddress = isClusterValid() ? platformInfo.getClusterAddress() : LOCALHOST;
    try {
      dataVirtualizationProvider.deployVirtualDataStore(
          productEvent.getVdsName(),
          productEvent.getDataSources(),
          productEvent.getViews().toArray(new View[productEvent.getViews().size()]));
    } catch (Exception e) {
      VDSDeploymentStatusProductEvent statusProductEvent =
          new VDSDeploymentStatusProductEvent(
              productEvent.getVdsName(), DeployStatus.Error, nodeAddress, e.getMessage());
      productEventManager.dispatchSynch(statusProductEvent);
      // The Error status is dispatched first, so the other nodes learn of the failure, and then
      // the exception is rethrown to the caller.
      throw e;
    }
    VDSDeploymentStatusProductEvent statusProductEvent =
        new VDSDeploymentStatusProductEvent(
            productEvent.getVdsName(), DeployStatus.Deployed, nodeAddress, null);
    productEventManager.dispatchSynch(statusProductEvent);
  }

  public void handleUndeployEvent(VDSDeploymentProductEvent productEvent)
      throws Exception {
    String nodeAddress = isClusterValid() ? platformInfo.getClusterAddress() : LOCALHOST;
    dataVirtualizationProvider.undeployVirtualDataStore(productEvent.getVdsName());
    VDSDeploymentStatusProductEvent statusProductEvent =
        new VDSDeploymentStatusProductEvent(
            productEvent.getVdsName(), DeployStatus.NotDeployed, nodeAddress, null);
    // The error flag is carried over so that handleStatusUpdateEvent skips the completion check
    // for undeploys triggered by a failure.
    statusProductEvent.setErrorCase(productEvent.isErrorCase());
    productEventManager.dispatchSynch(statusProductEvent);
  }

  public void handleStatusUpdateEvent(
      VDSDeploymentStatusProductEvent statusProductEvent) throws Exception {
    // Status events for unknown stores, or for stores whose status has already been persisted
    // (which removes their map), are ignored.
    if (nodeDeploymentStatus.containsKey(statusProductEvent.getVdsName())) {
      updateNodeDeploymentStatus(
          statusProductEvent.getVdsName(),
          statusProductEvent.getSeedId(),
          statusProductEvent.getDeployStatus());
      if (statusProductEvent.getDeployStatus() == DeployStatus.Error) {
        // Persisting Error removes the store's map, so later status events for this store are
        // dropped.
        persistDeploymentStatus(
            statusProductEvent.getVdsName(),
            DeployStatus.Error,
            statusProductEvent.getStatusMessage());
        dispatchEventForProfiler(statusProductEvent);
        VDSDeploymentProductEvent productEvent = new VDSDeploymentProductEvent();
        productEvent.setAction(DeployAction.undeploy);
        productEvent.setVdsName(statusProductEvent.getVdsName());
        productEvent.setErrorCase(true);
        // Every node is asked to undeploy the store, and errorCase marks the resulting NotDeployed
        // events as rollback rather than completion.
        productEventManager.dispatchSynch(productEvent);
      } else if (statusProductEvent.getDeployStatus() == DeployStatus.Deployed) {
        checkAndUpdateModelStoreDeploymentStatus(statusProductEvent);
      } else if (statusProductEvent.getDeployStatus() == DeployStatus.NotDeployed
          && !statusProductEvent.isErrorCase()) {
        // A NotDeployed status from an error rollback falls through all branches and changes
        // nothing beyond the node map.
        checkAndUpdateModelStoreDeploymentStatus(statusProductEvent);
      }
    }
  }

  private void initializeNodeDeploymentStatus(String modelStoreName) {
    Map<String, DeployStatus> modelStoreDeploymentStatus =
        new HashMap<String, DeployStatus>();
    if (!isClusterValid()) {
      modelStoreDeploymentStatus.put(LOCALHOST, DeployStatus.InProgress);
    } else {
      for (String seedId : platformInfo.getClusterSeedsIP()) {
        modelStoreDeploymentStatus.put(seedId, DeployStatus.InProgress);
      }
    }
    nodeDeploymentStatus.put(modelStoreName, modelStoreDeploymentStatus);
  }

  private boolean isClusterValid() {
    // A cluster with only one seed is treated as a single node keyed by localhost.
    return platformInfo.isClusterEnabled() && platformInfo.getClusterSeeds().size() > 1;
  }

  private void updateNodeDeploymentStatus(
      String modelStoreName, String seedId, DeployStatus deployStatus) {
    Map<String, DeployStatus> deployStatusMap = nodeDeploymentStatus.get(modelStoreName);
    // replace changes only an existing key, so a seed id that is not in the map leaves the map
    // unchanged.
    deployStatusMap.replace(seedId, deployStatus);
  }

  private void checkAndUpdateModelStoreDeploymentStatus(
      VDSDeploymentStatusProductEvent statusProductEvent) throws Exception {
    DeployStatus statusToCheck = statusProductEvent.getDeployStatus();
    Map<String, DeployStatus> deployStatusMap =
        nodeDeploymentStatus.get(statusProductEvent.getVdsName());
    boolean statusMatches = true;
    // The statuses are compared with the incoming status; for example, with seeds A=Deployed and
    // B=InProgress the loop breaks on B and nothing happens, and once B reports Deployed every
    // entry matches.
    for (Map.Entry<String, DeployStatus> entry : deployStatusMap.entrySet()) {
      if (entry.getValue() != statusToCheck) {
        statusMatches = false;
        break;
      }
    }
    if (statusMatches) {
      if (temporaryModelStores.contains(statusProductEvent.getVdsName())) {
        // The name is removed so that each completion of a temporary store produces one profiler
        // event.
        temporaryModelStores.remove(statusProductEvent.getVdsName());
        dispatchEventForProfiler(statusProductEvent);
      } else {
        persistDeploymentStatus(
            statusProductEvent.getVdsName(),
            statusToCheck,
            statusProductEvent.getStatusMessage());
      }
    }
  }

  private void persistDeploymentStatus(
      String vdsName, DeployStatus status, String statusMessage) {
    VirtualDataStoreDeploymentStatusEntity vdsEntity =
        new VirtualDataStoreDeploymentStatusEntity(vdsName, status, statusMessage);
    vdsStatusEntityProvider.persistDeploymentStatus(vdsEntity);
    // The per-node map is dropped, so further status events for this store fail the containsKey
    // check in handleStatusUpdateEvent.
    nodeDeploymentStatus.remove(vdsName);
  }
  
  private void dispatchEventForProfiler(VDSDeploymentStatusProductEvent statusProductEvent) throws ProductEventException {
	  ModelStoreDeployEvent deployEvent = new ModelStoreDeployEvent();
      deployEvent.setModelStoreName(statusProductEvent.getVdsName());
      // Any status other than Error, including NotDeployed, is reported to the profiler as
      // Deployed.
      deployEvent.setStatus(statusProductEvent.getDeployStatus() == DeployStatus.Error ? ModelStoreDeployEvent.DeployStatus.Error : ModelStoreDeployEvent.DeployStatus.Deployed);
      deployEvent.setStatusMessage(statusProductEvent.getStatusMessage());
      productEventManager.dispatchSynch(deployEvent);
  }
}
