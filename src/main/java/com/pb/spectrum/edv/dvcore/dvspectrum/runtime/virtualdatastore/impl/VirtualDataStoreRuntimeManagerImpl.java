/*
 * Runs virtual data stores at runtime. It deploys and undeploys them through model store deploy
 * events, checks that a deployed store answers, previews SQL results, and lists or restores
 * deployments from persisted status records. Collaborators are injected through the setters and
 * must all be set before use. Deploy state lives in two places: the persisted status entities,
 * which listing, ping and restore read, and the in-memory deployedVirtualStores set, which only
 * deployVirtualDataStore and undeployVirtualDataStore change and which
 * undeployAllVirtualDataStores walks. Collaborator errors are wrapped in
 * VirtualDataStoreRuntimeException, which carries a named error code and a detail message
 * formatted with the store name.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl;

import com.pb.spectrum.api.event.ProductEventException;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.edv.dvcore.dvcommon.DataFederationConfigException;
import com.pb.spectrum.edv.dvcore.dvcommon.config.provider.DataVirtualizationConfigurationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataFederationEngineException;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.edv.dvcore.dvspectrum.config.DVSpectrumErrorCodes.ModelStoreRuntimeErrorCodes;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ModelStoreDeployEventManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VirtualDataStoreRuntimeException;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VirtualDataStoreRuntimeManager;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VirtualDataStoreRuntimeManagerImpl implements VirtualDataStoreRuntimeManager {

    private DataVirtualizationConfigurationProvider configurationProvider;
    private DataVirtualizationProvider dataVirtualizationProvider;
    private VirtualDataStoreDeploymentStatusEntityProvider vdsDeploymentStatusEntityManager;
    private ProductSecurityManager productSecurityManager;
    private ModelStoreDeployEventManager modelStoreDeployEventManager;
    private ModelStoreDeploymentHandler modelStoreDeploymentHandler;

    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Holds the names deployed through deployVirtualDataStore on this instance; it is not
     * persisted, and deployAllVirtualDataStores does not add to it.
     */
    private Set<String> deployedVirtualStores = new HashSet<>();

    /**
     * Security entity type against which pingVirtualDataStore checks EXECUTE permission on the
     * store name.
     */
    private static final String entityType = "Metadata Insights.Model Store";

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public void setDataVirtualizationProvider(DataVirtualizationProvider dataVirtualizationProvider) {
        this.dataVirtualizationProvider = dataVirtualizationProvider;
    }

    public void setVdsDeploymentStatusEntityManager(VirtualDataStoreDeploymentStatusEntityProvider vdsDeploymentStatusEntityManager) {
        this.vdsDeploymentStatusEntityManager = vdsDeploymentStatusEntityManager;
    }

    public void setConfigurationProvider(DataVirtualizationConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    public void setModelStoreDeployEventManager(ModelStoreDeployEventManager modelStoreDeployEventManager) {
        this.modelStoreDeployEventManager = modelStoreDeployEventManager;
    }

    public void setModelStoreDeploymentHandler(ModelStoreDeploymentHandler modelStoreDeploymentHandler) {
        this.modelStoreDeploymentHandler = modelStoreDeploymentHandler;
    }

    /**
     * Prepares the deployment, then hands the internals to listeners in a deploy event; the name
     * is recorded only after the event is dispatched without error.
     */
    @Override
    public void deployVirtualDataStore(String vdsName, VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals virtualDataStoreInternals) throws VirtualDataStoreRuntimeException {
        try {
            modelStoreDeploymentHandler.initializeModelStoreDeployment(vdsName, false);
            modelStoreDeployEventManager.dispatchDeployEvent(vdsName, virtualDataStoreInternals.dataSources, virtualDataStoreInternals.views);
            deployedVirtualStores.add(vdsName);
        } catch (ProductEventException e) {
            // Rolls back with an undeploy event; a failure here is swallowed so that the caller
            // sees the deploy error as the cause.
            try {
                modelStoreDeployEventManager.dispatchUnDeployEvent(vdsName);
            } catch (ProductEventException e1) {
                //ignore
            }
            // Exceptions of other types from either step propagate without this rollback.
            throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_DEPLOY_ERROR.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_DEPLOY_ERROR.getDetail(), vdsName), e);
        }
    }

    /**
     * Rebuilds the internals from the stored model list with mapping dependencies resolved, so
     * mapping views bring in their source views.
     */
    private VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals getVirtualDataStoreInternals(String vdsName) throws DataFederationConfigException {
        List<ModelInfo> modelInfoList = configurationProvider.getVirtualDataStore(vdsName).getMetaData().getModelsInfo();
        return VirtualDataStoreConfigurationBuilder.getVirtualDataStoreInternals(modelInfoList,configurationProvider,true);
    }

    @Override
    public void undeployVirtualDataStore(String vdsName) throws VirtualDataStoreRuntimeException {
        try {
            // If dispatch fails, the name stays in deployedVirtualStores.
            modelStoreDeployEventManager.dispatchUnDeployEvent(vdsName);
            deployedVirtualStores.remove(vdsName);
        } catch (ProductEventException e) {
            throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_ERROR.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_ERROR.getDetail(), vdsName), e);
        }
    }

    @Override
    public List<String> listAllDeployedVirtualDataStores() throws VirtualDataStoreRuntimeException {
        List<String> deployedViews;
        try {
            // Reads persisted status rather than the in-memory set, so the result can differ from
            // deployedVirtualStores.
            deployedViews = vdsDeploymentStatusEntityManager.listDeployedVirtualDataStores();
        } catch (PersistenceException e) {
            throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_LIST_ERROR.name(), ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_LIST_ERROR.getDetail(), e);
        }
        return deployedViews;
    }


    @Override
    public void pingVirtualDataStore(String vdsName) throws VirtualDataStoreRuntimeException {
            try {
                // The access check comes first, so a caller without EXECUTE permission gets a ping
                // error even when the store is not deployed.
                productSecurityManager.checkPermission(vdsName, entityType, ProductSecurityPermission.EXECUTE);
                VirtualDataStoreDeploymentStatusEntity deployedStatus = vdsDeploymentStatusEntityManager.getDeploymentStatus(vdsName);
                // A missing status record counts as not deployed.
                if(deployedStatus == null || deployedStatus.getStatus() != DeployStatus.Deployed){
                    throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_NOT_DEPLOYED.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_NOT_DEPLOYED.getDetail(), vdsName));
                }
                // Opening a connection is the actual liveness check, and any engine failure
                // becomes a ping error.
                dataVirtualizationProvider.connect(vdsName, null);
            } catch (DataFederationEngineException | ProductSecurityAccessDeniedException e) {
                throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PING_ERROR.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PING_ERROR.getDetail(), vdsName), e);
            }
    }

    @Override
    public VirtualDataStoreResults previewVirtualDataStoreResults(String vdsName, String sqlStatement, VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternals) throws VirtualDataStoreRuntimeException {
        VirtualDataStoreResults vdsResults;
            try {
                // Runs the statement against the given internals directly, with no
                // deployment-status or permission check, and passes the fixed value 50 to the
                // provider.
                vdsResults = dataVirtualizationProvider.fetchPreviewResults(sqlStatement,50, vdsInternals.dataSources, vdsInternals.views.toArray(new View[]{}));
            } catch (DataFederationEngineException | ProductSecurityAccessDeniedException e) {
                throw new VirtualDataStoreRuntimeException(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PREVIEW_ERROR.name(), String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_PREVIEW_ERROR.getDetail(), vdsName), e);
            }
        return vdsResults;
    }

    @Override
    public void deployAllVirtualDataStores() {
        // Each persisted Deployed store is rebuilt from configuration and deployed straight to the
        // provider, bypassing deploy events.
        List<VirtualDataStoreDeploymentStatusEntity> deployedVdsList = vdsDeploymentStatusEntityManager.listDeploymentStatus();
        for (VirtualDataStoreDeploymentStatusEntity vds : deployedVdsList) {
            if (vds.getStatus() == DeployStatus.Deployed) {
                try {
                    VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals vdsInternals = getVirtualDataStoreInternals(vds.getVdsName());
                    dataVirtualizationProvider.deployVirtualDataStore(vds.getVdsName(), vdsInternals.dataSources, vdsInternals.views.toArray(new View[]{}));
                    log.info(vds.getVdsName() + " deployed successfully");
                } catch (Exception e) {
                    VirtualDataStoreDeploymentStatusEntity vdsEntity = new VirtualDataStoreDeploymentStatusEntity(vds.getVdsName(), DeployStatus.Error, e.getMessage());
                    vdsDeploymentStatusEntityManager.persistDeploymentStatus(vdsEntity);
                    log.error(String.format(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_DEPLOY_ERROR.getDetail(), vds.getVdsName() + "-- " + e.toString()), e);
                }
            }else if(vds.getStatus() == DeployStatus.InProgress){
                // A deployment left InProgress is reset to NotDeployed; stores with any other
                // status are left alone.
                VirtualDataStoreDeploymentStatusEntity vdsEntity = new VirtualDataStoreDeploymentStatusEntity(vds.getVdsName(), DeployStatus.NotDeployed, null);
                vdsDeploymentStatusEntityManager.persistDeploymentStatus(vdsEntity);
            }
        }

    }

    @Override
    public void undeployAllVirtualDataStores() {
        try {
            // The try wraps the whole loop, so the first engine failure stops it and the remaining
            // stores are not undeployed; the set is not cleared here.
            for(String vdsName : deployedVirtualStores)
                dataVirtualizationProvider.undeployVirtualDataStore(vdsName);
        } catch (DataFederationEngineException e) {
            log.error(ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_ALL_ERRORS.name() + "-- " + ModelStoreRuntimeErrorCodes.SDF_RUN_VDS_UNDEPLOY_ALL_ERRORS.getDetail() + "-- " + e.toString());
        }
    }
}
