// Stand-in for the product's common module: what a deployment event asks for.
package com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore;

public enum DeployAction {
    deploy, undeploy
}
