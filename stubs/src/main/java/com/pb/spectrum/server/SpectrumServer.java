// Stand-in for the Spectrum platform's start: loads the module's context beside the host's services,
// starts the module and serves its REST service with Jersey on localhost under /rest.
package com.pb.spectrum.server;

import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionProvider;
import com.pb.spectrum.api.platform.PlatformInfo;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.edv.dvcore.dvcommon.config.provider.DataVirtualizationConfigurationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.DataVirtualizationProvider;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntityManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VDSDeploymentManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ws.ModelStoreDeploymentManagerService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class SpectrumServer {
    public static final String MODULE_CONTEXT = "META-INF/spring/dvspectrum-runtime.xml";

    /** Loads the module's context beside the host's services and starts the module, as the platform does. */
    public static ConfigurableApplicationContext start(File configFile, File statusFile) {
        ResourceConnectionProvider connections = new ResourceConnectionProvider(configFile);
        GenericApplicationContext host = new GenericApplicationContext();
        ConfigurableListableBeanFactory services = host.getBeanFactory();
        services.registerSingleton("productEventManager", new ProductEventManager());
        services.registerSingleton("platformInfo", new PlatformInfo());
        services.registerSingleton("productSecurityManager", new ProductSecurityManager());
        services.registerSingleton("vdsDeploymentStatusEntityManager", new VirtualDataStoreDeploymentStatusEntityManager(statusFile));
        services.registerSingleton("resourceConnectionProvider", connections);
        services.registerSingleton("configurationProvider", new DataVirtualizationConfigurationProvider(configFile, connections));
        services.registerSingleton("dataVirtualizationProvider", new DataVirtualizationProvider(connections));
        host.refresh();
        ConfigurableApplicationContext module = new ClassPathXmlApplicationContext(new String[] {MODULE_CONTEXT}, host);
        module.getBean(VDSDeploymentManager.class).start();
        return module;
    }

    public static void main(String[] args) {
        ConfigurableApplicationContext module = start(new File(System.getProperty("edv.config", "stubs/example/config.json")),
                new File(System.getProperty("edv.status", "target/vds-status.json")));
        URI uri = URI.create("http://localhost:" + Integer.getInteger("edv.port", 8080) + "/rest/");
        HttpServer server = JdkHttpServerFactory.createHttpServer(uri,
                new ResourceConfig(JacksonFeature.class).register(module.getBean(ModelStoreDeploymentManagerService.class)));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            module.close();
        }));
        System.out.println("Serving " + uri);
    }
}
