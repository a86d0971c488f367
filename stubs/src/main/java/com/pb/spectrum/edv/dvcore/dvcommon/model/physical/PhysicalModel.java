// Stand-in for the product's common module: a physical model of the configuration.
package com.pb.spectrum.edv.dvcore.dvcommon.model.physical;

public class PhysicalModel {
    private final boolean systemGenerated;

    public PhysicalModel(boolean systemGenerated) {
        this.systemGenerated = systemGenerated;
    }

    public boolean isSystemGenerated() {
        return systemGenerated;
    }
}
