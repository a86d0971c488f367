// Stand-in for the product's common module: a view the engine deploys.
package com.pb.spectrum.edv.dvcore.dvcommon.view;

import java.io.Serializable;

public interface View extends Serializable {
    String getName();
}
