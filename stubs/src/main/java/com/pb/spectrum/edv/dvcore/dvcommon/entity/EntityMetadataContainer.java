// Stand-in for the product's common module: holds the metadata of one table of a base view.
package com.pb.spectrum.edv.dvcore.dvcommon.entity;

import com.pb.spectrum.api.metadata.model.EntityItemMetadata;

import java.io.Serializable;

public class EntityMetadataContainer implements Serializable {
    private final EntityItemMetadata entityItemMetadata;

    public EntityMetadataContainer(EntityItemMetadata entityItemMetadata) {
        this.entityItemMetadata = entityItemMetadata;
    }

    public EntityItemMetadata getEntityItemMetadata() {
        return entityItemMetadata;
    }
}
