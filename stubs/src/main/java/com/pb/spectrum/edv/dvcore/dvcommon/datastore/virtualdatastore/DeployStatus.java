// Stand-in for the product's common module: the deployment status of a model store.
package com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore;

public enum DeployStatus {
    Deployed, NotDeployed, InProgress, Error
}
