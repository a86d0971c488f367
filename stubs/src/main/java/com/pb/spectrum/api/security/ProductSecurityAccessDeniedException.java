// Stand-in for the Spectrum platform SDK: the user lacks a permission.
package com.pb.spectrum.api.security;

public class ProductSecurityAccessDeniedException extends RuntimeException {
    public ProductSecurityAccessDeniedException(String message) {
        super(message);
    }
}
