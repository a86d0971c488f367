// Stand-in for the Spectrum platform SDK: how remote calls are delivered.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
