// Stand-in for the Spectrum platform SDK: remote call settings of one method.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteManagerMethod {
    long timeout();

    boolean async();
}
