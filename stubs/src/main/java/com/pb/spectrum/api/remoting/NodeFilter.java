// Stand-in for the Spectrum platform SDK: which nodes a remote manager runs on.
package com.pb.spectrum.api.remoting;

public enum NodeFilter {
    Runtime
}
