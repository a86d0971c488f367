// Stand-in for the product's common module: the criteria one table is joined on.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

import java.util.List;

public class JoinComparisonCriteria extends ComparisonCriteria {
    private List<ComparisonCriteria> comparisonCriteriaList;

    public List<ComparisonCriteria> getComparisonCriteriaList() {
        return comparisonCriteriaList;
    }
}
