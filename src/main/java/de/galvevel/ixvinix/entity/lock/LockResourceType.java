/*
 * Enumerates five lockable resource kinds, each bound to a lowercase string used as the resource
 * type value. fromResourceType maps loosely written input back to a constant, accepting a few
 * aliases, and returns null when nothing matches.
 */
package de.galvevel.ixvinix.entity.lock;

import java.util.Locale;

public enum LockResourceType {
    ENVIRONMENTS("environments"),
    DOMAINS("domains"),
    PERMISSIONS("permissions"),
    ICONS("icons"),
    CONNECTIONS("connections");

    private final String resourceType;

    LockResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * Returns null for null, empty or whitespace-only input rather than throwing.
     */
    public static LockResourceType fromResourceType(String resourceType) {
        if (resourceType == null || resourceType.isBlank()) {
            return null;
        }
        String normalized = resourceType.trim();

        // Matches either the string value or the constant name, ignoring case; e.g. " Icons "
        // trims to "Icons" and matches ICONS through its value.
        for (LockResourceType type : values()) {
            if (type.resourceType.equals(normalized)
                    || type.resourceType.equalsIgnoreCase(normalized)
                    || type.name().equalsIgnoreCase(normalized)) {
                return type;
            }
        }

        // Aliases "transformations" and "environment", in any case, map to ENVIRONMENTS;
        // Locale.ROOT keeps the lowercasing independent of the default locale.
        if ("transformations".equalsIgnoreCase(normalized) || "environment".equals(normalized.toLowerCase(Locale.ROOT))) {
            return ENVIRONMENTS;
        }
        // "businessAreas", "businessArea" and "BUSINESS_AREAS", in any case, map to DOMAINS.
        if ("businessAreas".equalsIgnoreCase(normalized) || "businessArea".equalsIgnoreCase(normalized)
                || "BUSINESS_AREAS".equalsIgnoreCase(normalized)) {
            return DOMAINS;
        }

        // Any other input yields null, so callers must check the result.
        return null;
    }
}
