/*
 * Tests that the model provider deploys temporary model stores, from a logical model or from a
 * physical model configuration. Each test starts a fresh application context on its own temp
 * directory through TestHost, then takes the provider and the engine from it. Listeners on the
 * event bus gather both deployment event types into one list, which event() later searches by
 * type. The tests check the engine's views and columns, the gathered events, the absence of a
 * saved status, and the SQL built for an entity.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.metadata.datasourceinfo.DataSourceInfo;
import com.pb.spectrum.api.metadata.model.EntityInfo;
import com.pb.spectrum.api.metadata.model.EntityItemColumnMetadata;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataFederationEngineException;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.model.ModelProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityManager;
import com.pb.spectrum.edv.dvcore.dvcommon.view.baseview.BaseView;
import com.pb.spectrum.metadata.integration.api.entity.EntityDefinition;
import com.pb.spectrum.metadata.integration.api.model.ModelProviderException;
import com.pb.spectrum.metadata.integration.api.model.ModelStoreDeployEvent;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.PhysicalModelConfiguration;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.io.Serializable;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModelProviderImplTest {
    @TempDir
    Path dir;
    private ConfigurableApplicationContext context;
    private ModelProvider modelProvider;
    private DataVirtualizationProvider engine;
    /**
     * JUnit 5 makes a new test instance for each test method by default, so this list starts empty
     * every time and no events leak between tests.
     */
    private final List<Serializable> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        context = TestHost.start(dir);
        modelProvider = context.getBean(ModelProvider.class);
        engine = context.getBean(DataVirtualizationProvider.class);
        ProductEventManager eventManager = context.getBean(ProductEventManager.class);
        // The listeners are registered before any deploy call, so every event of the test is
        // caught; both event types land in the same list in arrival order.
        eventManager.registerListener(ModelStoreDeployEvent.class, events::add);
        eventManager.registerListener(VDSDeploymentProductEvent.class, events::add);
    }

    @AfterEach
    void stop() {
        // Closing the context after every test means the next test starts on a new context and a
        // new temp directory.
        context.close();
    }

    @Test
    void deploysATemporaryStoreFromModelsWithoutSavingIt() throws Exception {
        modelProvider.deployModelStore("Temp", Collections.singletonList(new ModelInfo("CustomerOrders", ModelType.Logical)));

        assertEquals(Arrays.asList("ID", "NAME", "CITY", "PHONE"), TestHost.columns(engine.connect("Temp", null), "PH.CUSTOMERS"));
        ModelStoreDeployEvent deployed = event(ModelStoreDeployEvent.class);
        assertEquals("Temp", deployed.getModelStoreName());
        assertEquals(ModelStoreDeployEvent.DeployStatus.Deployed, deployed.getStatus());
        // A temporary store deployed through the model provider is expected to leave no entry in
        // the deployment status manager.
        assertNull(context.getBean(VirtualDataStoreDeploymentStatusEntityManager.class).getDeploymentStatus("Temp"));
    }

    @Test
    void deploysATemporaryStoreFromAPhysicalModelWithSpectrumTypes() throws Exception {
        // The entity lists no columns, yet the last assertion expects all four ORDERS columns in
        // the view.
        modelProvider.deployModelStore("Temp", ordersModel("ORDERS"));

        // The first view carried by the deployment event is cast to BaseView to reach its table
        // metadata.
        BaseView view = (BaseView) event(VDSDeploymentProductEvent.class).getViews().get(0);
        List<String> types = view.getMetaData().getTableMetadata().get("ORDERS").getEntityItemMetadata().getEntityColumns().stream()
                .map(EntityItemColumnMetadata::getSpectrumType).collect(Collectors.toList());
        // The expected types follow the column order of the test table: ID INT gives integer,
        // CUSTOMER_ID INT gives integer, AMOUNT DECIMAL(10, 2) gives bigdecimal and NOTE VARCHAR
        // gives string.
        assertEquals(Arrays.asList("integer", "integer", "bigdecimal", "string"), types);
        // The view's schema is the model name "Orders", quoted so that its mixed case is kept in
        // the query.
        assertEquals(Arrays.asList("ID", "CUSTOMER_ID", "AMOUNT", "NOTE"), TestHost.columns(engine.connect("Temp", null), "\"Orders\".ORDERS"));
    }

    @Test
    void undeploysATemporaryStore() throws Exception {
        modelProvider.deployModelStore("Temp", ordersModel("ORDERS"));

        assertTrue(modelProvider.undeployModelStore("Temp"));
        // Once the store is undeployed, connecting to it is expected to fail with a
        // DataFederationEngineException.
        assertThrows(DataFederationEngineException.class, () -> engine.connect("Temp", null));
    }

    @Test
    void aTableTheDataSourceLacksComesBackAsModelProviderException() {
        // NOPE is not a table of the test database, so reading its metadata fails; the provider is
        // expected to report that failure as a ModelProviderException.
        assertThrows(ModelProviderException.class, () -> modelProvider.deployModelStore("Temp", ordersModel("NOPE")));
    }

    @Test
    void createsQueriesForEntitiesOfPhysicalAndLogicalModels() throws Exception {
        EntityDefinition customers = new EntityDefinition(new EntityInfo("CUSTOMERS"), Arrays.asList("ID", "NAME"));

        // Each column is qualified by a quoted schema and table. For a physical model the schema
        // is the model name PH; the next assertion shows that a logical model uses its own name,
        // CustomerOrders.
        assertEquals("SELECT \"PH\".\"CUSTOMERS\".\"ID\", \"PH\".\"CUSTOMERS\".\"NAME\" FROM \"PH\".\"CUSTOMERS\"",
                modelProvider.createQuery("PH", ModelType.Physical, customers, null).getQuery());
        assertEquals("SELECT \"CustomerOrders\".\"CUSTOMERS\".\"ID\", \"CustomerOrders\".\"CUSTOMERS\".\"NAME\" FROM \"CustomerOrders\".\"CUSTOMERS\"",
                modelProvider.createQuery("CustomerOrders", ModelType.Logical, customers, null).getQuery());
    }

    /**
     * Returns the first gathered event of the given type. get() throws NoSuchElementException when
     * no such event arrived, which fails the test.
     */
    private <T> T event(Class<T> type) {
        return events.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * Builds a physical model named Orders over the JDBC data source "shop". It holds one entity
     * for the given table and leaves that entity's column list empty.
     */
    private static PhysicalModelConfiguration ordersModel(String table) {
        return new PhysicalModelConfiguration("Orders", new DataSourceInfo("JDBC", "shop"),
                Collections.singletonList(new EntityDefinition(new EntityInfo(table), Collections.emptyList())));
    }
}
