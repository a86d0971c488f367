// Stand-in for the Spectrum platform SDK: receives the product events it is registered for.
package com.pb.spectrum.api.event;

import java.io.Serializable;

public interface ProductEventListener {
    void handleEvent(Serializable event) throws Exception;
}
