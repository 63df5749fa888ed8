/*
 * Holds domains keyed by Long id. setDomains(null) installs an empty map. getDomains returns the
 * stored map itself, so changes made through it alter this object.
 */
package de.ixvinix.entity.domain;

import java.util.HashMap;
import java.util.Map;

public class Domains {

	private Map<Long, Domain> domains = new HashMap<>();

	public Map<Long, Domain> getDomains() {
		return domains;
	}

	public void setDomains(Map<Long, Domain> domains) {
		this.domains = domains == null ? new HashMap<>() : domains;
	}

	@Override
	public String toString() {
		return "Domains{" +
				"domains=" + domains +
				'}';
	}
}
