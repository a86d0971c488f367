/*
 * Calls ModelStoreDeploymentManagerService as plain Java methods on a fresh context for each test.
 * Each test checks the HTTP status of the returned responses, the stored DeployStatus and the
 * columns the engine exposes. Error cases go through TestHost.restErrorKey, which expects a 500
 * response carrying a message key. The last test starts the whole server through
 * SpectrumServer.main and calls the same service over HTTP.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployStatus;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataFederationEngineException;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ws.ModelStoreDeploymentManagerService;
import com.pb.spectrum.server.SpectrumServer;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ModelStoreDeploymentManagerServiceTest {
    @TempDir
    Path dir;
    private ConfigurableApplicationContext context;
    private ModelStoreDeploymentManagerService service;
    private DataVirtualizationProvider engine;

    @BeforeEach
    void start() throws Exception {
        context = TestHost.start(dir);
        service = context.getBean(ModelStoreDeploymentManagerService.class);
        engine = context.getBean(DataVirtualizationProvider.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void deployKeepsTheWholeTables() throws Exception {
        // Deploys the model store "Shop" of the example configuration and expects HTTP 200.
        assertEquals(200, service.deployVirtualDataStore("Shop").getStatus());

        assertEquals(DeployStatus.Deployed, service.deploymentStatus("Shop").getStatus());
        Connection store = engine.connect("Shop", null);
        // A plain deploy exposes all four CUSTOMERS columns of the test database.
        assertEquals(Arrays.asList("ID", "NAME", "CITY", "PHONE"), TestHost.columns(store, "PH.CUSTOMERS"));
    }

    @Test
    void deployFilteredCutsSystemGeneratedBaseViewsToTheMappedColumns() throws Exception {
        // The filtered deploy of the same store is expected to narrow the views.
        assertEquals(200, service.deployFilteredVirtualDataStore("Shop").getStatus());

        assertEquals(DeployStatus.Deployed, service.deploymentStatus("Shop").getStatus());
        Connection store = engine.connect("Shop", null);
        // Only ID and NAME of CUSTOMERS are expected to remain, and only CUSTOMER_ID and AMOUNT of
        // ORDERS.
        assertEquals(Arrays.asList("ID", "NAME"), TestHost.columns(store, "PH.CUSTOMERS"));
        assertEquals(Arrays.asList("CUSTOMER_ID", "AMOUNT"), TestHost.columns(store, "PH.ORDERS"));
    }

    @Test
    void undeployRemovesTheStoreFromTheEngine() {
        // The deploy result is not checked here; it only sets up a deployed store for the
        // undeploy.
        service.deployVirtualDataStore("Shop");

        assertEquals(200, service.undeployVirtualDataStore("Shop").getStatus());

        assertEquals(DeployStatus.NotDeployed, service.deploymentStatus("Shop").getStatus());
        // After the undeploy, the engine is expected to refuse connections to the store.
        assertThrows(DataFederationEngineException.class, () -> engine.connect("Shop", null));
    }

    @Test
    void statusOfOneAndOfAll() {
        // A name that was never deployed reports NotDeployed rather than an error or null.
        assertEquals(DeployStatus.NotDeployed, service.deploymentStatus("Unknown").getStatus());
        service.deployVirtualDataStore("Shop");

        // Asking for the status of "Unknown" did not add an entry, so only the deployed "Shop" is
        // expected in the list.
        List<VirtualDataStoreDeploymentStatusEntity> statuses = service.listDeploymentStatus();
        assertEquals(1, statuses.size());
        assertEquals("Shop", statuses.get(0).getVdsName());
        assertEquals(DeployStatus.Deployed, statuses.get(0).getStatus());
    }

    @Test
    void pingAnswersForADeployedStore() {
        service.deployVirtualDataStore("Shop");
        assertEquals(200, service.pingVirtualDataStore("Shop").getStatus());
    }

    @Test
    void previewRunsTheSqlOnTheStoresViews() {
        // The preview runs without a prior deploy. ORDER BY ID fixes the order to Grace, Alan,
        // Edsger, as inserted with IDs 1 to 3.
        VirtualDataStoreResults results = service.previewVirtualDataStoreData("Shop", "SELECT NAME, CITY FROM PH.CUSTOMERS ORDER BY ID", null);

        assertEquals(Arrays.asList("NAME", "CITY"), results.getColumns());
        assertEquals(Arrays.asList(Arrays.asList("Grace", "Arlington"), Arrays.asList("Alan", "Wilmslow"),
                Arrays.asList("Edsger", "Austin")), results.getData());
    }

    @Test
    void errorsTheDeploymentRulesAnswer() {
        // The first three calls run while "Shop" is not deployed: an empty name, an undeploy and a
        // ping. Only after the deploy below do the already-deployed and preview-of-a-missing-table
        // errors apply.
        assertEquals("SDF_RUN_VDS_BAD_CFG", TestHost.restErrorKey(() -> service.deployVirtualDataStore("")));
        assertEquals("SDF_RUN_VDS_UNDEPLOY_DEPLOYED_ERROR", TestHost.restErrorKey(() -> service.undeployVirtualDataStore("Shop")));
        assertEquals("SDF_RUN_VDS_NOT_DEPLOYED", TestHost.restErrorKey(() -> service.pingVirtualDataStore("Shop")));
        service.deployVirtualDataStore("Shop");
        assertEquals("SDF_RUN_VDS_ALREADY_DEPLOYED", TestHost.restErrorKey(() -> service.deployVirtualDataStore("Shop")));
        assertEquals("SDF_RUN_VDS_PREVIEW_ERROR", TestHost.restErrorKey(() -> service.previewVirtualDataStoreData("Shop", "SELECT * FROM PH.NOPE", null)));
    }

    @Test
    void anUnknownModelStoreIsSavedInError() {
        // "Unknown" is not a model store of the configuration; the failed deploy is both answered
        // as an error and saved with status Error.
        assertEquals("SDF_RUN_VDS_DEPLOY_ERROR", TestHost.restErrorKey(() -> service.deployVirtualDataStore("Unknown")));
        assertEquals(DeployStatus.Error, service.deploymentStatus("Unknown").getStatus());
    }

    @Test
    void theStartedServerServesTheServiceOverHttp() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed at once so that
        // the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The port, configuration file and status file reach SpectrumServer.main through these
        // system properties.
        System.setProperty("edv.port", String.valueOf(port));
        System.setProperty("edv.config", TestHost.config(dir).getPath());
        System.setProperty("edv.status", dir.resolve("server-status.json").toString());
        SpectrumServer.main(new String[0]);

        String base = "http://localhost:" + port + "/rest/runtime/virtualdatastore/";
        // Before the deploy, a ping answers 500, the code the service uses for its errors. After
        // the POST deploy, the same ping answers 200.
        assertEquals(500, call("GET", base + "test/ping/Shop"));
        assertEquals(200, call("POST", base + "deploy/Shop"));
        assertEquals(200, call("GET", base + "test/ping/Shop"));
    }

    /**
     * Sends one request with the given method and returns only the status code; getResponseCode is
     * what actually sends the request.
     */
    private static int call(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }
}
