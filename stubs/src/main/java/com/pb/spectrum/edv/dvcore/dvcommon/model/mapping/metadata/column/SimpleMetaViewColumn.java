// Stand-in for the product's common module: a column taken as it is from a base view.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column;

import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.BaseViewColumnInfo;

public class SimpleMetaViewColumn extends MetaViewColumn {
    private BaseViewColumnInfo sourceColumnInfo;

    public BaseViewColumnInfo getSourceColumnInfo() {
        return sourceColumnInfo;
    }

    public void setSourceColumnInfo(BaseViewColumnInfo sourceColumnInfo) {
        this.sourceColumnInfo = sourceColumnInfo;
    }
}
