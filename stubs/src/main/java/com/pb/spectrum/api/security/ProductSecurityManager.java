// Stand-in for the Spectrum platform's security: one local user, who holds every permission.
package com.pb.spectrum.api.security;

import java.util.EnumSet;
import java.util.Set;

public class ProductSecurityManager {
    private final Set<ProductSecurityPermission> userPermissions = EnumSet.allOf(ProductSecurityPermission.class);

    public void checkPermission(String entityName, String entityType, ProductSecurityPermission permission) {
        if (!userPermissions.contains(permission)) {
            throw new ProductSecurityAccessDeniedException(permission + " denied on " + entityType + " " + entityName);
        }
    }
}
