// Stand-in for the product's common module: a column mapped to nothing.
package com.pb.spectrum.edv.dvcore.dvcommon.model.mapping.metadata.column;

public class NullMetaViewColumn extends MetaViewColumn {
}
