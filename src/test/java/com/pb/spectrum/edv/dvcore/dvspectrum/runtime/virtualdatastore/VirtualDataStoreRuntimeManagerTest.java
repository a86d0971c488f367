/*
 * Tests the runtime manager across start-up and shutdown. Statuses written to the status file
 * before the context starts show how stores are redeployed, reset or marked Error at start.
 * Closing the context is expected to undeploy what it deployed. System properties simulate a
 * two-node cluster, where a status counts as Deployed only once the other node's event arrives.
 * Hand-built internals that name a missing table drive an engine failure, which should leave
 * status Error and the store undeployed.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.api.metadata.model.EntityItemColumnMetadata;
import com.pb.spectrum.api.metadata.model.EntityItemMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;
import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataFederationEngineException;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityManager;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseViewMetadata;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl.VirtualDataStoreConfigurationBuilder;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VirtualDataStoreRuntimeManagerTest {
    @TempDir
    Path dir;

    @Test
    void startUpRedeploysDeployedStoresAndResetsTheOthers() throws Exception {
        // This manager writes the same status.json that TestHost.start hands to the context, so
        // the entries below are present when the context starts.
        VirtualDataStoreDeploymentStatusEntityManager saved = new VirtualDataStoreDeploymentStatusEntityManager(dir.resolve("status.json").toFile());
        // "Shop" is Deployed and exists in the configuration; "Half" is InProgress; "Gone" is
        // Deployed but has no model store.
        saved.persistDeploymentStatus(new VirtualDataStoreDeploymentStatusEntity("Shop", DeployStatus.Deployed, null));
        saved.persistDeploymentStatus(new VirtualDataStoreDeploymentStatusEntity("Half", DeployStatus.InProgress, null));
        saved.persistDeploymentStatus(new VirtualDataStoreDeploymentStatusEntity("Gone", DeployStatus.Deployed, null));

        try (ConfigurableApplicationContext context = TestHost.start(dir)) {
            // Start-up is expected to have redeployed "Shop", so the engine accepts a connection
            // and the ping below does not throw.
            assertNotNull(context.getBean(DataVirtualizationProvider.class).connect("Shop", null));
            context.getBean(ModelStoreDeploymentManager.class).pingModelStore("Shop");
            // A store left InProgress is reset to NotDeployed. A Deployed store without a model
            // store is saved as Error, with a description naming it.
            assertEquals(DeployStatus.NotDeployed, saved.getDeploymentStatus("Half").getStatus());
            assertEquals(DeployStatus.Error, saved.getDeploymentStatus("Gone").getStatus());
            assertEquals("No Gone in modelStores", saved.getDeploymentStatus("Gone").getStatusDescription());
        }
    }

    @Test
    void listsDeployedStoresAndUndeploysThemWhenTheContextCloses() throws Exception {
        // The context is not opened in try-with-resources because the test closes it itself and
        // checks the engine afterwards.
        ConfigurableApplicationContext context = TestHost.start(dir);
        // The engine reference is kept so that it can still be asked after the context has closed.
        DataVirtualizationProvider engine = context.getBean(DataVirtualizationProvider.class);
        context.getBean(ModelStoreDeploymentManager.class).deployModelStore("Shop", true);

        assertEquals(Collections.singletonList("Shop"), context.getBean(VirtualDataStoreRuntimeManager.class).listAllDeployedVirtualDataStores());

        // Closing the context is expected to undeploy "Shop", so connecting through the kept
        // engine then fails.
        context.close();
        assertThrows(DataFederationEngineException.class, () -> engine.connect("Shop", null));
    }

    @Test
    void aStatusIsSavedOnlyWhenEveryNodeHasAnswered() throws Exception {
        // This node, node1, is one of two seeds. The finally block clears these properties so that
        // later tests in the same JVM start unclustered.
        System.setProperty("spectrum.cluster.enabled", "true");
        System.setProperty("spectrum.cluster.seeds", "node1,node2");
        System.setProperty("spectrum.cluster.address", "node1");
        try (ConfigurableApplicationContext context = TestHost.start(dir)) {
            ModelStoreDeploymentManager manager = context.getBean(ModelStoreDeploymentManager.class);
            manager.deployModelStore("Shop", true);
            // After the local deploy, the status stays InProgress because node2 has not yet
            // reported.
            assertEquals(DeployStatus.InProgress, manager.getModelStoreDeploymentStatus("Shop").getStatus());

            // Stands in for node2's report. dispatchSynch calls the listeners on this thread, so
            // the status has changed before the next assertion.
            context.getBean(ProductEventManager.class).dispatchSynch(new VDSDeploymentStatusProductEvent("Shop", DeployStatus.Deployed, "node2", null));
            assertEquals(DeployStatus.Deployed, manager.getModelStoreDeploymentStatus("Shop").getStatus());
        } finally {
            System.clearProperty("spectrum.cluster.enabled");
            System.clearProperty("spectrum.cluster.seeds");
            System.clearProperty("spectrum.cluster.address");
        }
    }

    @Test
    void anEngineFailureSavesItsErrorAndUndeploys() throws Exception {
        // PUBLIC.MISSING is not a table of the test database; its single column ID is given by
        // hand.
        EntityItemMetadata missingTable = new EntityItemMetadata("PUBLIC.MISSING",
                Collections.singletonList(new EntityItemColumnMetadata("ID", "INTEGER")), null);
        DataSourceInfo shop = new DataSourceInfo("JDBC", "shop");
        // The internals are built by hand with one data source, keyed by its unique ID
        // "JDBC:shop", and one base view "PH" over the missing table.
        VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals internals = new VirtualDataStoreConfigurationBuilder.VirtualDataStoreInternals();
        internals.dataSources = Collections.singletonMap(shop.getUniqueID(), shop);
        internals.views = Collections.singletonList(new BaseView("PH", shop,
                new BaseViewMetadata(Collections.singletonMap("MISSING", new EntityMetadataContainer(missingTable)))));

        try (ConfigurableApplicationContext context = TestHost.start(dir)) {
            // "Shop" is deployed first, so the store is deployed when the failing deploy runs.
            context.getBean(ModelStoreDeploymentManager.class).deployModelStore("Shop", true);
            VirtualDataStoreRuntimeException error = assertThrows(VirtualDataStoreRuntimeException.class,
                    () -> context.getBean(VirtualDataStoreRuntimeManager.class).deployVirtualDataStore("Shop", internals));

            assertEquals("SDF_RUN_VDS_DEPLOY_ERROR", error.getMsgKey());
            VirtualDataStoreDeploymentStatusEntity status = context.getBean(ModelStoreDeploymentManager.class).getModelStoreDeploymentStatus("Shop");
            assertEquals(DeployStatus.Error, status.getStatus());
            // The message argument prints the actual description if it lacks the table name.
            assertTrue(status.getStatusDescription().contains("MISSING"), status.getStatusDescription());
            // Even the earlier successful deploy is gone: after the failure the engine refuses
            // connections to "Shop".
            assertThrows(DataFederationEngineException.class, () -> context.getBean(DataVirtualizationProvider.class).connect("Shop", null));
        }
    }
}
