// Stand-in for the Spectrum platform SDK: the primary key of an entity.
package com.pb.spectrum.api.metadata.model;

import java.io.Serializable;
import java.util.List;

public class RecordKeyMetadata implements Serializable {
    private final List<String> columnNames;

    public RecordKeyMetadata(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }
}
