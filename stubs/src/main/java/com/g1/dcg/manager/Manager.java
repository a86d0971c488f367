// Stand-in for the Spectrum platform SDK: marks a service the platform serves.
package com.g1.dcg.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Manager {
}
