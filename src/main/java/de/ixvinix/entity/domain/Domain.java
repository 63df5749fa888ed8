/*
 * Mutable bean for one domain: id, name, description, token URL, sorting, code and icon. The
 * tokenUrlSet flag separates a URL given through setTokenUrl or the constructor from one filled in
 * later by ensureTokenUrl. forPersist relies on that flag to return a copy without the filled-in
 * default. Equality, hashing and toString all include the flag, so a defaulted domain and an
 * explicitly set one with the same URL are not equal.
 */
package de.ixvinix.entity.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

public class Domain {

	private Long domainId;
	
	private String domainName;
	
	private String domainDescription;

	/**
	 * Optional token URL; {@code tokenUrlSet} records whether it was given explicitly.
	 */
	private String tokenUrl;

	/**
	 * ALWAYS writes the flag even while it is false; it follows tokenUrl, whose setter sets it, so
	 * reading it back restores it.
	 */
	@JsonInclude(JsonInclude.Include.ALWAYS)
	private boolean tokenUrlSet;

	private String domainSorting;

	private String domainCode;

	private String icon;

	public Domain() {
	}

	/**
	 * Stores tokenUrlSet exactly as passed. Unlike setTokenUrl, it does not derive the flag from
	 * tokenUrl.
	 */
	public Domain(
			Long domainId,
			String domainName,
			String domainDescription,
			String tokenUrl,
			boolean tokenUrlSet,
			String domainSorting,
			String domainCode,
			String icon) {
		this.domainId = domainId;
		this.domainName = domainName;
		this.domainDescription = domainDescription;
		this.tokenUrl = tokenUrl;
		this.tokenUrlSet = tokenUrlSet;
		this.domainSorting = domainSorting;
		this.domainCode = domainCode;
		this.icon = icon;
	}

	/**
	 * Falls back to the given default when no {@code tokenUrl} is present; {@code tokenUrlSet} is left unchanged.
	 */
	public void ensureTokenUrl(String defaultTokenUrl) {
		// Blank counts as absent on both sides, and a blank default changes nothing. Example:
		// tokenUrl null with a non-blank default takes the default, but tokenUrlSet stays false,
		// so forPersist drops it again.
		if ((tokenUrl == null || tokenUrl.isBlank()) && defaultTokenUrl != null && !defaultTokenUrl.isBlank()) {
			this.tokenUrl = defaultTokenUrl;
		}
	}

	/** Copy for persisting; drops {@code tokenUrl} unless it was explicitly set. */
	public Domain forPersist() {
		// Builds a new instance, so clearing the URL below leaves this object's tokenUrl in place
		// for runtime use.
		Domain d =
				new Domain(
						domainId,
						domainName,
						domainDescription,
						tokenUrl,
						tokenUrlSet,
						domainSorting,
						domainCode,
						icon);
		if (!d.tokenUrlSet) {
			d.tokenUrl = null;
		}
		return d;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainDescription() {
		return domainDescription;
	}

	public void setDomainDescription(String domainDescription) {
		this.domainDescription = domainDescription;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public void setTokenUrl(String tokenUrl) {
		this.tokenUrl = tokenUrl;
		// A null or blank value clears the flag. setTokenUrl("  ") keeps the blank string here,
		// but forPersist returns null for it.
		this.tokenUrlSet = tokenUrl != null && !tokenUrl.isBlank();
	}

	public boolean isTokenUrlSet() {
		return tokenUrlSet;
	}

	public String getDomainSorting() {
		return domainSorting;
	}

	public void setDomainSorting(String domainSorting) {
		this.domainSorting = domainSorting;
	}

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				domainId,
				domainName,
				domainDescription,
				tokenUrl,
				tokenUrlSet,
				domainSorting,
				domainCode,
				icon);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		Domain other = (Domain) obj;
		// tokenUrlSet is compared first as a cheap primitive check. It is part of equality,
		// matching hashCode.
		return tokenUrlSet == other.tokenUrlSet
				&& Objects.equals(domainId, other.domainId)
				&& Objects.equals(domainName, other.domainName)
				&& Objects.equals(domainDescription, other.domainDescription)
				&& Objects.equals(tokenUrl, other.tokenUrl)
				&& Objects.equals(domainSorting, other.domainSorting)
				&& Objects.equals(domainCode, other.domainCode)
				&& Objects.equals(icon, other.icon);
	}

	@Override
	public String toString() {
		// The icon content is never printed, only "(set)" for a non-blank value, otherwise "null".
		return "Domain{" +
				"domainId=" + domainId +
				", domainName='" + domainName + '\'' +
				", domainDescription='" + domainDescription + '\'' +
				", tokenUrl='" + tokenUrl + '\'' +
				", tokenUrlSet=" + tokenUrlSet +
				", domainSorting='" + domainSorting + '\'' +
				", domainCode='" + domainCode + '\'' +
				", icon=" + (icon != null && !icon.isBlank() ? "(set)" : "null") +
				'}';
	}
}
