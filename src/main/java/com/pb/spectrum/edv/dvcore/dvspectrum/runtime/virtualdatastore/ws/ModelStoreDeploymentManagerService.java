package com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edv.dvcore.dvcommon.integration.dvprovider.VirtualDataStoreResults;
import com.pb.spectrum.edv.dvcore.dvcommon.persistence.virtualdatastore.VirtualDataStoreDeploymentStatusEntity;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.ModelStoreDeploymentManager;
import com.pb.spectrum.edv.dvcore.dvspectrum.runtime.virtualdatastore.VirtualDataStoreRuntimeException;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * The Model Store Deployment Manager Service. Allows deployment and testing (query preview) of deployed Model Stores.
 * <br>
 * Security view: No permission check. All users can do all
 */
@Manager
@Path("/runtime/virtualdatastore")
@Produces({MediaType.APPLICATION_JSON})
public class ModelStoreDeploymentManagerService {

	// This is set only through the setter, and every endpoint dereferences it, so it must be set
	// before the first request.
	private ModelStoreDeploymentManager modelStoreDeploymentManager;

	/**
	 * @param modelStoreDeploymentManager the modelStoreDeploymentManager to set
	 */
	public void setModelStoreDeploymentManager(ModelStoreDeploymentManager modelStoreDeploymentManager) {
		this.modelStoreDeploymentManager = modelStoreDeploymentManager;
	}
	
	/**
	 * Deploy a Model Store with passed id.
	 * 
	 * @param sModelStoreId the Model Store id to deploy
	 * @return an OK response
	 * @throws WebApplicationException web service exception
	 */
	@POST
	@Path("/deploy/{name}")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response deployVirtualDataStore(@PathParam("name") String sModelStoreId) {
		try {
			// Passing false selects the unfiltered deployment. The filtered endpoint calls the
			// same method with true.
			modelStoreDeploymentManager.deployModelStore(sModelStoreId, false);
			return Response.ok().build();
		} catch(VirtualDataStoreRuntimeException vdsre) {
			// The cause is kept, and the response is a 500 whose entity is the exception, written
			// as JSON. Only VirtualDataStoreRuntimeException is mapped here; other exceptions
			// reach the JAX-RS runtime unchanged.
			throw new WebApplicationException(vdsre, Response.serverError().entity(vdsre).build());
		}
	}

	/**
	 * Deploy a Filtered Model Store with passed id.
	 * 
	 * @param sModelStoreId the Model Store id to deploy
	 * @return an OK response
	 * @throws WebApplicationException web service exception
	 */
	@POST
	@Path("/deploy-filtered/{name}")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response deployFilteredVirtualDataStore(@PathParam("name") String sModelStoreId) {
		try {
			// The true flag is the only difference from deployVirtualDataStore.
			modelStoreDeploymentManager.deployModelStore(sModelStoreId, true);
			return Response.ok().build();
		} catch(VirtualDataStoreRuntimeException vdsre) {
			throw new WebApplicationException(vdsre, Response.serverError().entity(vdsre).build());
		}
	}
	
	/**
	 * Undeploy a Model Store with passed id.
	 * 
	 * @param sModelStoreId the Model Store id to undeploy
	 * @return an OK response
	 * @throws WebApplicationException web service exception
	 */
	@DELETE
	@Path("/deploy/{name}")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response undeployVirtualDataStore(@PathParam("name") String sModelStoreId) {
		try {
			// POST, GET and DELETE share the /deploy/{name} path, so the HTTP method alone picks
			// deploy, status or undeploy.
			modelStoreDeploymentManager.undeployModelStore(sModelStoreId);
			return Response.ok().build();
		} catch(VirtualDataStoreRuntimeException vdsre) {
			throw new WebApplicationException(vdsre, Response.serverError().entity(vdsre).build());
		}
	}
	
	/**
	 * Get the current deployment status for the passed Model Store id. 
	 * 
	 * @param sModelStoreId the Model Store id to get the status for
	 * @return the deployment status entity
	 */
	@GET
	@Path("/deploy/{name}")
	public VirtualDataStoreDeploymentStatusEntity deploymentStatus(@PathParam("name") String sModelStoreId) {
		// There is no exception mapping here, so any failure from the manager reaches the JAX-RS
		// runtime as thrown.
		return modelStoreDeploymentManager.getModelStoreDeploymentStatus(sModelStoreId);
	}
	
	
	/**
	 * Get the current deployment status for all Model Stores. 
	 *
	 * @return the deployment status entities
	 */
	@GET
	@Path("/deploy/")
	public List<VirtualDataStoreDeploymentStatusEntity> listDeploymentStatus() {
		// This matches /deploy/ with no name segment, so it returns every store's status rather
		// than a single one.
		return modelStoreDeploymentManager.listDeploymentStatus();
	}
	

	/**
	 * Tests the existence of deployed Model Store.
	 * 
	 * @param sModelStoreId the Model Store id to ping
	 * @throws WebApplicationException with cause VirtualDataStoreRuntimeException
	 */
	@GET
	@Path("/test/ping/{name}")
	@Produces({MediaType.APPLICATION_JSON})
	public Response pingVirtualDataStore(@PathParam("name") String sModelStoreId) {
		try {
			this.modelStoreDeploymentManager.pingModelStore(sModelStoreId);
			return Response.ok().build();
		} catch(VirtualDataStoreRuntimeException vdsre) {
			throw new WebApplicationException(vdsre, Response.serverError().entity(vdsre).build());
		}
	}
	
	/**
	 * Preview the result of a query for the deployed Model Store passed it.
	 * 
	 * @param sModelStoreId the Model Store id to get data from
	 * @param sqlStatement the sql query to execute
	 * @return the VirtualDataStoreResults result of query
	 * @throws WebApplicationException with cause VirtualDataStoreRuntimeException
	 */
	@POST
	@Path("/test/preview/{name}")
	@Produces({MediaType.APPLICATION_JSON})
	public VirtualDataStoreResults previewVirtualDataStoreData(@PathParam("name") String sModelStoreId, String sqlStatement, @Context SecurityContext sc) {
		try {
			// sqlStatement is the only unannotated parameter, so JAX-RS binds the request body to
			// it and it is passed on unchanged.
			return this.modelStoreDeploymentManager.previewModelStore(sModelStoreId, sqlStatement);
		} catch(VirtualDataStoreRuntimeException vdsre) {
			throw new WebApplicationException(vdsre, Response.serverError().entity(vdsre).build());
		}
	}
}
