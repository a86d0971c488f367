/*
 * Bridges platform product events to the model store deployment handler. After both setters are
 * called, initialize() registers this listener for deployment events and deployment status events,
 * and destroy() unregisters the same two. handleEvent routes each incoming event by its type and,
 * for deployment events, by its action.
 */
package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore;

import com.pb.spectrum.api.event.ProductEventListener;
import com.pb.spectrum.api.event.ProductEventManager;
import com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore.DeployAction;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.impl.ModelStoreDeploymentHandler;

import java.io.Serializable;

public class VirtualDataStoreDeploymentEventListener implements ProductEventListener {
    private ProductEventManager productEventManager;
    private ModelStoreDeploymentHandler modelStoreDeploymentHandler;

    public void setProductEventManager(ProductEventManager productEventManager) {
        this.productEventManager = productEventManager;
    }

    public void setModelStoreDeploymentHandler(ModelStoreDeploymentHandler modelStoreDeploymentHandler) {
        this.modelStoreDeploymentHandler = modelStoreDeploymentHandler;
    }

    public void initialize() {
        productEventManager.registerListener(VDSDeploymentProductEvent.class, this);
        productEventManager.registerListener(VDSDeploymentStatusProductEvent.class, this);
    }

    /**
     * Mirrors initialize, so both registrations are removed.
     */
    public void destroy() {
        productEventManager.unregisterListener(VDSDeploymentProductEvent.class, this);
        productEventManager.unregisterListener(VDSDeploymentStatusProductEvent.class, this);
    }

    /**
     * Deploy actions go to handleDeployEvent and undeploy actions to handleUndeployEvent, while
     * status events go to handleStatusUpdateEvent. An event with any other action, or of any other
     * type, is ignored without error. Exceptions thrown by the handler propagate to the caller.
     */
    public void handleEvent(Serializable event) throws Exception {
        if (event instanceof VDSDeploymentProductEvent) {
            VDSDeploymentProductEvent productEvent = (VDSDeploymentProductEvent)event;
            if(productEvent.getAction() == DeployAction.deploy) {
                this.modelStoreDeploymentHandler.handleDeployEvent(productEvent);
            } else if (productEvent.getAction() == DeployAction.undeploy) {
                this.modelStoreDeploymentHandler.handleUndeployEvent(productEvent);
            }
        }else if(event instanceof VDSDeploymentStatusProductEvent){
            VDSDeploymentStatusProductEvent statusProductEvent = (VDSDeploymentStatusProductEvent) event;
            this.modelStoreDeploymentHandler.handleStatusUpdateEvent(statusProductEvent);
        }

    }
}
