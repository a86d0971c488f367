// Stand-in for the Spectrum platform SDK: marks a manager the platform starts with the product.
package com.pb.spectrum.api.productsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DeployableManager {
}
