/*
 * Hooks the virtual data store runtime into platform startup: start() deploys every virtual data
 * store through the runtime manager, which must be injected by setVdsRuntimeManager first. accepts
 * rejects every entity, and deploy and undeploy have empty bodies.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.productsdk.DeployableManager;
import com.pb.spectrum.api.productsdk.DeploymentManager;
import com.pb.spectrum.api.security.SystemMethod;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@DeployableManager
public class VDSDeploymentManager implements DeploymentManager {
    private static final Log log = LogFactory.getLog(VDSDeploymentManager.class);

    private VirtualDataStoreRuntimeManager virtualDataStoreRuntimeManager;

    public void setVdsRuntimeManager(VirtualDataStoreRuntimeManager virtualDataStoreRuntimeManager) {
        this.virtualDataStoreRuntimeManager = virtualDataStoreRuntimeManager;
    }

    @SystemMethod
    public void start(){
        // The thread's context class loader is switched to this class's loader for the deploy call
        // and restored in finally. Lookups made through the context loader therefore see this
        // module's classes, and the calling thread gets its own loader back even on failure.
        ClassLoader old = Thread.currentThread().getContextClassLoader(); 
        try {
            Thread.currentThread().setContextClassLoader(VDSDeploymentManager.class.getClassLoader());
            virtualDataStoreRuntimeManager.deployAllVirtualDataStores();
        }catch (Exception e){
            log.error("Error deploy VDS " + e.getMessage());
        }finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }



    public boolean accepts(Object deployableEntity) {
        return false;
    }

    public void deploy(Object deployableEntity) {

    }

    public void undeploy(Object deployableEntity) {

    }
}
