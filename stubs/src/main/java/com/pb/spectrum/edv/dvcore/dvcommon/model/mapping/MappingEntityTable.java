// Stand-in for the product's common module: the entity table of a mapping.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping;

public class MappingEntityTable extends MappingTable {
}
