// Stand-in for the Spectrum platform's info: cluster settings from system properties, no cluster by default.
package com.pb.spectrum.api.platform;

import java.util.Arrays;
import java.util.List;

public class PlatformInfo {
    public boolean isClusterEnabled() {
        return Boolean.getBoolean("spectrum.cluster.enabled");
    }

    public List<String> getClusterSeeds() {
        return Arrays.asList(System.getProperty("spectrum.cluster.seeds", "localhost").split(","));
    }

    public List<String> getClusterSeedsIP() {
        return getClusterSeeds();
    }

    public String getClusterAddress() {
        return System.getProperty("spectrum.cluster.address", "localhost");
    }
}
