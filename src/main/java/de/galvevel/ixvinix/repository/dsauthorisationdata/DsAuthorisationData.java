/*
 * Bundles the nine authorisation-related lists read from one repository connection into a single
 * holder. The connection constructor calls each type's static load in turn and stores the returned
 * lists. Every load runs its own query on that same connection. The no-argument constructor leaves
 * every list null, so the lists must then be filled through the setters. Getters hand out the
 * stored list objects themselves, not copies, so a change made to a list by one caller is seen by
 * everyone else holding this object.
 */
package de.galvevel.ixvinix.repository.dsauthorisationdata;

import java.sql.Connection;
import java.util.List;

/**
 * this data class just encapsulates all DS objects related to authorization and
 * aggregates the constructor of all DS objects into a single call
 */

public class DsAuthorisationData {
	
	private List<DsTransDatabase> dsTransDatabases;
	private List<DsUser2Role> dsUser2Roles;
	private List<DsRole> dsRoles;
	private List<DsUser2UserRight> dsUser2UserRights;
	private List<DsUserRight> dsUserRights;
	private List<DsRole2UserRight> dsRole2UserRights;
	private List<DsUserPref> dsUserPrefs;
	private List<DsUser> dsUsers;
	private List<DsUserLogin> dsUserLogins;
	
	/**
	 * Leaves all nine lists null, so any getter returns null until its setter has been called.
	 */
	public DsAuthorisationData () {}
	
	/**
	 * The loads run one after another in the written order. The first load that throws aborts
	 * construction, so no partly filled object reaches the caller. The connection is only borrowed
	 * here and is neither closed nor committed, so the caller still owns it.
	 */
	public DsAuthorisationData (Connection dbConTransRepository) throws Exception {
		this.dsTransDatabases = DsTransDatabase.load(dbConTransRepository);
		this.dsUser2Roles = DsUser2Role.load(dbConTransRepository);
		this.dsRoles = DsRole.load(dbConTransRepository);
		this.dsUser2UserRights = DsUser2UserRight.load(dbConTransRepository);
		this.dsUserRights = DsUserRight.load(dbConTransRepository);
		this.dsRole2UserRights = DsRole2UserRight.load(dbConTransRepository);
		this.dsUserPrefs = DsUserPref.load(dbConTransRepository);
		this.dsUsers = DsUser.load(dbConTransRepository);
		this.dsUserLogins = DsUserLogin.load(dbConTransRepository);
	}

	public List<DsTransDatabase> getDsTransDatabases() {
		return dsTransDatabases;
	}

	public void setDsTransDatabases(List<DsTransDatabase> dsTransDatabases) {
		this.dsTransDatabases = dsTransDatabases;
	}

	public List<DsUser2Role> getDsUser2Roles() {
		return dsUser2Roles;
	}

	public void setDsUser2Roles(List<DsUser2Role> dsUser2Roles) {
		this.dsUser2Roles = dsUser2Roles;
	}

	public List<DsRole> getDsRoles() {
		return dsRoles;
	}

	public void setDsRoles(List<DsRole> dsRoles) {
		this.dsRoles = dsRoles;
	}

	public List<DsUser2UserRight> getDsUser2UserRights() {
		return dsUser2UserRights;
	}

	public void setDsUser2UserRights(List<DsUser2UserRight> dsUser2UserRights) {
		this.dsUser2UserRights = dsUser2UserRights;
	}

	public List<DsUserRight> getDsUserRights() {
		return dsUserRights;
	}

	public void setDsUserRights(List<DsUserRight> dsUserRights) {
		this.dsUserRights = dsUserRights;
	}

	public List<DsRole2UserRight> getDsRole2UserRights() {
		return dsRole2UserRights;
	}

	public void setDsRole2UserRights(List<DsRole2UserRight> dsRole2UserRights) {
		this.dsRole2UserRights = dsRole2UserRights;
	}

	public List<DsUserPref> getDsUserPrefs() {
		return dsUserPrefs;
	}

	public void setDsUserPrefs(List<DsUserPref> dsUserPrefs) {
		this.dsUserPrefs = dsUserPrefs;
	}

	public List<DsUser> getDsUsers() {
		return dsUsers;
	}

	public void setDsUsers(List<DsUser> dsUsers) {
		this.dsUsers = dsUsers;
	}

	public List<DsUserLogin> getDsUserLogins() {
		return dsUserLogins;
	}

	public void setDsUserLogins(List<DsUserLogin> dsUserLogins) {
		this.dsUserLogins = dsUserLogins;
	}
	
}
