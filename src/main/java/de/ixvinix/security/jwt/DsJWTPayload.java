/*
 * Carries the ixvinix user, permission ID sets keyed by name, and domains inside a token payload.
 * The issuer is set once in the constructor through the inherited setter.
 */
package de.ixvinix.security.jwt;

import de.ixvinix.entity.permission.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Token payload carrying the ixvinix user, permission id sets keyed by name, and domains. The
 * issuer is fixed at construction.
 */
public class DsJWTPayload extends JWTPayload {

	private User user;
	private Map<String, Set<Long>> permissions;
	private List<JwtDomain> domains;

	public DsJWTPayload() {
		super();
		this.setIss("ixvinix Auth Server");
	}

	public void setIxvinixPrivileges(User user,
			Map<String, Set<Long>> permissions) {

		this.setIxvinixPrivileges(user, permissions, null);
	}

	/**
	 * The domains are copied into a new list, with null becoming an empty list. The user and the
	 * permission map are stored as given.
	 */
	public void setIxvinixPrivileges(User user,
			Map<String, Set<Long>> permissions, List<JwtDomain> domains) {

		this.user = user;
		this.permissions = permissions;
		this.domains = domains == null ? new ArrayList<>() : new ArrayList<>(domains);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Map<String, Set<Long>> getPermissions() {
		return permissions;
	}

	public void setPermissions(Map<String, Set<Long>> permissions) {
		this.permissions = permissions;
	}

	public List<JwtDomain> getDomains() {
		return domains;
	}

	/**
	 * Unlike setIxvinixPrivileges, a non-null list is stored as is, so later changes by the caller
	 * show through. A null list becomes an empty one.
	 */
	public void setDomains(List<JwtDomain> domains) {
		this.domains = domains == null ? new ArrayList<>() : domains;
	}
}
