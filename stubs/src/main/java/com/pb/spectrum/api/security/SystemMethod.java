// Stand-in for the Spectrum platform SDK: marks a method the platform itself calls.
package com.pb.spectrum.api.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SystemMethod {
}
