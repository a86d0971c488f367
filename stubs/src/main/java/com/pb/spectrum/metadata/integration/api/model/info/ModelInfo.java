// Stand-in for the metadata integration API: names a model and its kind.
package com.pb.spectrum.metadata.integration.api.model.info;

import com.pb.spectrum.metadata.integration.api.model.ModelType;

import java.io.Serializable;

public class ModelInfo implements Serializable {
    private final String name;
    private final ModelType type;

    public ModelInfo(String name, ModelType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ModelType getType() {
        return type;
    }
}
