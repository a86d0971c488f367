// Stand-in for the product's common module: the models a model store holds.
package com.pb.spectrum.edv.dvcore.dvcommon.datastore.virtualdatastore;

import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.List;

public class VirtualDataStoreMetadata {
    private final List<ModelInfo> modelsInfo;

    public VirtualDataStoreMetadata(List<ModelInfo> modelsInfo) {
        this.modelsInfo = modelsInfo;
    }

    public List<ModelInfo> getModelsInfo() {
        return modelsInfo;
    }
}
