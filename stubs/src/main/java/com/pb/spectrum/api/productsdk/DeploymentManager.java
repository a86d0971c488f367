// Stand-in for the Spectrum platform SDK: a product's deployment manager.
package com.pb.spectrum.api.productsdk;

public interface DeploymentManager {
}
