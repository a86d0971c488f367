// Stand-in for the product's common module: compares a column with other columns or values.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

import com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column.MetaViewColumn;

import java.util.List;

public class BasicComparisonCriteria extends ComparisonCriteria {
    private MetaViewColumn primaryOperand;
    private List<MetaViewColumn> secondaryOperands;

    public MetaViewColumn getPrimaryOperand() {
        return primaryOperand;
    }

    public List<MetaViewColumn> getSecondaryOperands() {
        return secondaryOperands;
    }
}
