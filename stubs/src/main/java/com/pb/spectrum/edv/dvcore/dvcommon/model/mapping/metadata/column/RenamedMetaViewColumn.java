// Stand-in for the product's common module: a column of a logical model, named after the column it maps.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column;

public class RenamedMetaViewColumn extends MetaViewColumn {
    private String name;
    private MetaViewColumn metaviewColumn;

    public MetaViewColumn getMetaviewColumn() {
        return metaviewColumn;
    }
}
