// Stand-in for the product's common module: a mapping from entity tables and the tables joined to them.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

import java.util.List;

public class ModelMappingSimple extends ModelMapping {
    private List<MappingEntityTable> entityTables;
    private List<MappingJoinTable> joinTables;

    public List<MappingEntityTable> getEntityTables() {
        return entityTables;
    }

    public List<MappingJoinTable> getJoinTables() {
        return joinTables;
    }
}
