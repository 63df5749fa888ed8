/*
 * Container pairing transformation environments keyed by String with domains keyed by Long id.
 * Each setter turns null into a new empty HashMap, and each getter returns the live map, so
 * callers editing the result change this object.
 */
package de.ixvinix.entity.environment;

import de.ixvinix.entity.domain.Domain;

import java.util.HashMap;
import java.util.Map;

public class Environments {

    private Map<String, TransformationEnvironment> transformationEnvironments = new HashMap<>();

    private Map<Long, Domain> domains = new HashMap<>();

    public Map<String, TransformationEnvironment> getTransformationEnvironments() {
        return transformationEnvironments;
    }

    public void setTransformationEnvironments(Map<String, TransformationEnvironment> transformationEnvironments) {
        this.transformationEnvironments = transformationEnvironments == null ? new HashMap<>() : transformationEnvironments;
    }

    public Map<Long, Domain> getDomains() {
        return domains;
    }

    public void setDomains(Map<Long, Domain> domains) {
        this.domains = domains == null ? new HashMap<>() : domains;
    }

    @Override
    public String toString() {
        // Delegates to the maps' toString. The password therefore appears masked and the domain
        // icon only as "(set)" or "null", as the element classes format them.
        return "Environments = {" +
                "transformationEnvironments=" + transformationEnvironments +
                ", domains=" + domains +
                '}';
    }
}
