// Stand-in for the product's common module: a criterion of a join or where; its JSON form names its kind in "type".
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.comparison;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = BasicComparisonCriteria.class, name = "basic"),
        @JsonSubTypes.Type(value = AggregateComparisonCriteria.class, name = "aggregate"),
        @JsonSubTypes.Type(value = NotComparisonCriteria.class, name = "not"),
        @JsonSubTypes.Type(value = JoinBasic.class, name = "join"),
        @JsonSubTypes.Type(value = JoinComparisonCriteria.class, name = "joinOn")})
public abstract class ComparisonCriteria {
}
