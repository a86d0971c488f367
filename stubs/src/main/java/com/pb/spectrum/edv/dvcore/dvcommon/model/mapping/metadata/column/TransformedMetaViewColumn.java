// Stand-in for the product's common module: a column computed from other columns.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column;

import java.util.Map;

public class TransformedMetaViewColumn extends MetaViewColumn {
    private Map<String, MetaViewColumn> operands;

    public Map<String, MetaViewColumn> getOperands() {
        return operands;
    }
}
