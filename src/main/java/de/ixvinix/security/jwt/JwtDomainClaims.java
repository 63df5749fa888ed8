/*
 * Turns transformation environments and a per-UUID map of granted rights into a sorted list of JWT
 * domain groups for token claims. fromEnvironments flattens an environments snapshot into TaRef
 * records, joining each environment to its domain's name and sorting key, and hands them with the
 * domain catalog to group. group keeps only environments with at least one right, buckets them by
 * domain id, adds catalog domains that received no environment, then sorts domains and their
 * areas. Environments without a domain id land in one extra group placed last.
 */
package de.ixvinix.security.jwt;

import de.ixvinix.entity.domain.Domain;
import de.ixvinix.entity.environment.Environments;
import de.ixvinix.entity.environment.TransformationEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class JwtDomainClaims {

    private JwtDomainClaims() {
    }

    /**
     * Flat, immutable record of one transformation environment with the id, name and sorting key
     * of its domain; the domain fields may be null.
     */
    public static final class TaRef {
        private final String transformationEnvironmentUUID;
        private final String name;
        private final Long domainId;
        private final String domainName;
        private final String domainSorting;

        public TaRef(String transformationEnvironmentUUID, String name, Long domainId, String domainName, String domainSorting) {
            this.transformationEnvironmentUUID = transformationEnvironmentUUID;
            this.name = name;
            this.domainId = domainId;
            this.domainName = domainName;
            this.domainSorting = domainSorting;
        }

        public String getTransformationEnvironmentUUID() {
            return transformationEnvironmentUUID;
        }

        public String getName() {
            return name;
        }

        public Long getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }

        public String getDomainSorting() {
            return domainSorting;
        }
    }

    /**
     * Builds JWT domain groups from an environments snapshot.
     * All domains of the snapshot are listed; TAs only when the permissions grant at least one right.
     */
    public static List<JwtDomain> fromEnvironments(Environments environments, Map<String, Set<Long>> permissions) {
        // A null snapshot yields an empty list rather than failing.
        if (environments == null) {
            return List.of();
        }
        Map<Long, Domain> domainMap = environments.getDomains() != null ? environments.getDomains() : Map.of();
        List<TaRef> refs = new ArrayList<>();
        if (environments.getTransformationEnvironments() != null) {
            for (TransformationEnvironment te : environments.getTransformationEnvironments().values()) {
                // Environments without a UUID cannot be matched against permissions, so they are
                // dropped here.
                if (te == null || te.getTransformationEnvironmentUUID() == null) {
                    continue;
                }
                Long domainId = te.getDomainId();
                // When the domain id is missing from the snapshot's domains, name and sorting key
                // stay null and group falls back later.
                Domain domain = domainId != null ? domainMap.get(domainId) : null;
                String domainName = domain != null ? domain.getDomainName() : null;
                String domainSorting = domain != null ? domain.getDomainSorting() : null;
                refs.add(new TaRef(
                        te.getTransformationEnvironmentUUID(),
                        te.getName(),
                        domainId,
                        domainName,
                        domainSorting));
            }
        }
        return group(refs, permissions, domainMap);
    }

    /** Convenience: without catalog domains. */
    public static List<JwtDomain> group(List<TaRef> refs, Map<String, Set<Long>> permissions) {
        return group(refs, permissions, Map.of());
    }

    /**
     * TAs are included when {@code permissions} contains the UUID with at least one right (non-empty set).
     * Transformation environment human names come from the {@link TaRef} list.
     */
    public static List<JwtDomain> group(List<TaRef> refs, Map<String, Set<Long>> permissions,
            Map<Long, Domain> catalogDomains) {
        // Sorting keys are kept in a separate map because each JwtDomain is built only with id and
        // name; the final order comes from the sort below.
        Map<Long, JwtDomain> byDomainId = new LinkedHashMap<>();
        Map<Long, String> sortingByDomainId = new LinkedHashMap<>();
        JwtDomain unassigned = null;

        // With null or empty permissions no environment qualifies, yet catalog domains below are
        // still listed with no areas added.
        if (refs != null && permissions != null && !permissions.isEmpty()) {
            for (TaRef ref : refs) {
                if (ref == null || ref.getTransformationEnvironmentUUID() == null) {
                    continue;
                }
                String uuid = ref.getTransformationEnvironmentUUID();
                // The UUID ADMIN is never emitted as an area, even when it carries rights.
                if ("ADMIN".equals(uuid)) {
                    continue;
                }
                Set<Long> rights = permissions.get(uuid);
                if (rights == null || rights.isEmpty()) {
                    continue;
                }

                JwtTransformationArea ta = new JwtTransformationArea(uuid, ref.getName());
                Long domainId = ref.getDomainId();
                if (domainId == null) {
                    // The shared group for environments without a domain id is created lazily and
                    // takes the domain name of the first such reference, which may be null.
                    if (unassigned == null) {
                        unassigned = new JwtDomain(null, ref.getDomainName());
                    }
                    unassigned.getTransformationAreas().add(ta);
                } else {
                    JwtDomain jwtDomain = byDomainId.get(domainId);
                    if (jwtDomain == null) {
                        // The first permitted reference of a domain fixes its name and sorting
                        // key; with no name, domain id 7 becomes "Domain-7".
                        String name = ref.getDomainName() != null ? ref.getDomainName()
                                : "Domain-" + domainId;
                        jwtDomain = new JwtDomain(domainId, name);
                        byDomainId.put(domainId, jwtDomain);
                        sortingByDomainId.put(domainId, ref.getDomainSorting());
                    }
                    jwtDomain.getTransformationAreas().add(ta);
                }
            }
        }

        if (catalogDomains != null) {
            for (Domain domain : catalogDomains.values()) {
                if (domain == null || domain.getDomainId() == null) {
                    continue;
                }
                Long domainId = domain.getDomainId();
                // Catalog domains that already hold permitted areas are left as they are, so the
                // name and sorting key from the references win.
                if (byDomainId.containsKey(domainId)) {
                    continue;
                }
                String name = domain.getDomainName() != null ? domain.getDomainName() : "Domain-" + domainId;
                byDomainId.put(domainId, new JwtDomain(domainId, name));
                sortingByDomainId.put(domainId, domain.getDomainSorting());
            }
        }

        if (byDomainId.isEmpty() && unassigned == null) {
            return List.of();
        }

        List<Map.Entry<Long, JwtDomain>> entries = new ArrayList<>(byDomainId.entrySet());
        // Domains order by sorting key with null keys last, then by name with null read as empty;
        // for keys "2", null and "1" the order is "1", "2", null.
        entries.sort(Comparator
                .comparing((Map.Entry<Long, JwtDomain> e) -> sortingByDomainId.get(e.getKey()),
                        Comparator.nullsLast(String::compareTo))
                .thenComparing(e -> Objects.toString(e.getValue().getDomainName(), ""), String::compareTo));

        List<JwtDomain> result = new ArrayList<>();
        for (Map.Entry<Long, JwtDomain> e : entries) {
            // Areas inside each domain order by name, then UUID, with nulls last in both.
            e.getValue().getTransformationAreas().sort(
                    Comparator.comparing(JwtTransformationArea::getName, Comparator.nullsLast(String::compareTo))
                            .thenComparing(JwtTransformationArea::getTransformationEnvironmentUUID,
                                    Comparator.nullsLast(String::compareTo)));
            result.add(e.getValue());
        }
        if (unassigned != null) {
            unassigned.getTransformationAreas().sort(
                    Comparator.comparing(JwtTransformationArea::getName, Comparator.nullsLast(String::compareTo))
                            .thenComparing(JwtTransformationArea::getTransformationEnvironmentUUID,
                                    Comparator.nullsLast(String::compareTo)));
            // The unassigned group is appended after all sorted domains regardless of its name.
            result.add(unassigned);
        }
        return result;
    }
}
