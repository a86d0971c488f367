// Stand-in for the Spectrum platform SDK: a permission on a secured entity.
package com.pb.spectrum.api.security;

public enum ProductSecurityPermission {
    EXECUTE
}
