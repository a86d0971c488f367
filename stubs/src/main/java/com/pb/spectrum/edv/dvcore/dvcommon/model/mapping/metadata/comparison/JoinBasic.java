// Stand-in for the product's common module: a join of base view tables.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

import java.util.List;

public class JoinBasic extends ComparisonCriteria {
    private List<JoinComparisonCriteria> joinComparisonCriteria;

    public List<JoinComparisonCriteria> getJoinComparisonCriteria() {
        return joinComparisonCriteria;
    }
}
