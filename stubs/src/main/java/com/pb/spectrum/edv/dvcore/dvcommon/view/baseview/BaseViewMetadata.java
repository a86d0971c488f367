// Stand-in for the product's common module: the tables of a base view by name.
package com.pb.spectrum.edv.dvcore.dvcommon.view.baseview;

import com.pb.spectrum.edv.dvcore.dvcommon.entity.EntityMetadataContainer;

import java.io.Serializable;
import java.util.Map;

public class BaseViewMetadata implements Serializable {
    private Map<String, EntityMetadataContainer> tableMetadata;

    public BaseViewMetadata(Map<String, EntityMetadataContainer> tableMetadata) {
        this.tableMetadata = tableMetadata;
    }

    public Map<String, EntityMetadataContainer> getTableMetadata() {
        return tableMetadata;
    }

    public void setTableMetadata(Map<String, EntityMetadataContainer> tableMetadata) {
        this.tableMetadata = tableMetadata;
    }
}
