// Stand-in for the product's common module: a table of a mapping, with the transformation that selects from it.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.TransformationMetadata;

public abstract class MappingTable {
    private TransformationMetadata selectTransform;

    public TransformationMetadata getSelectTransform() {
        return selectTransform;
    }
}
