// Stand-in for the product's common module: the view of a logical model, mapped onto physical models.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pb.spectrum.edv.dvcore.dvcommon.view.View;
import com.pb.spectrum.metadata.integration.api.model.ModelType;
import com.pb.spectrum.metadata.integration.api.model.info.ModelInfo;

import java.util.List;
import java.util.stream.Collectors;

public class ModelMappingView implements View {
    private String name;
    private List<String> sourceModels;
    @JsonDeserialize(contentAs = ModelMappingSimple.class)
    private List<ModelMapping> modelMappingList;

    @Override
    public String getName() {
        return name;
    }

    public List<ModelInfo> listSourceModels() {
        return sourceModels.stream().map(model -> new ModelInfo(model, ModelType.Physical)).collect(Collectors.toList());
    }

    public List<ModelMapping> getModelMappingList() {
        return modelMappingList;
    }
}
