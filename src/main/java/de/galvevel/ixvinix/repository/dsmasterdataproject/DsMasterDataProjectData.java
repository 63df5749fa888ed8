/*
 * Groups seven lists of project master data into one object meant for JSON output via Jackson:
 * DsProjectType, DsProjectPhase, DsProjectRole, DsProjectState, DsProjectTypeState,
 * DsProjectStateAction and DsProjectStateAllowedTransition. The constructor that takes a
 * connection only creates empty lists. Filling them is left to the holder of the object, either by
 * adding to the lists the getters return or by replacing them through the setters. Jackson's
 * NON_EMPTY rule leaves both null and empty lists out of the output.
 */
package de.galvevel.ixvinix.repository.dsmasterdataproject;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DsMasterDataProjectData {
    /**
     * After the no-argument constructor every list field stays null until a setter assigns it.
     */
    private List<DsProjectType> dsProjectTypes;
    private List<DsProjectPhase> dsProjectPhase;
    private List<DsProjectRole> dsProjectRoles;
    private List<DsProjectState> dsProjectState;
    private List<DsProjectTypeState> dsProjectTypeState;
    private List<DsProjectStateAction> dsProjectStateAction;
    private List<DsProjectStateAllowedTransition> dsProjectStateAllowedTransition;
    /**
     * Creates the object with all seven lists null; Jackson can build an instance through this
     * constructor and then fill it through the setters.
     */
    public DsMasterDataProjectData() {

    }

    /**
     * The connection is not read here and no query runs. Every list starts empty, so a caller can
     * add to the lists from the getters without null checks.
     */
    public DsMasterDataProjectData(Connection dbConTransRepository) {
        dsProjectTypes = new ArrayList<DsProjectType>();
        dsProjectPhase = new ArrayList<DsProjectPhase>();
        dsProjectRoles = new ArrayList<DsProjectRole>();
        dsProjectState = new ArrayList<DsProjectState>();
        dsProjectTypeState = new ArrayList<DsProjectTypeState>();
        dsProjectStateAction = new ArrayList<DsProjectStateAction>();
        dsProjectStateAllowedTransition = new ArrayList<DsProjectStateAllowedTransition>();
    }

    /**
     * Returns the stored list itself rather than a copy, so additions made through it change this
     * object; the same holds for the other getters.
     */
    public List<DsProjectType> getDsProjectTypes() {
        return dsProjectTypes;
    }

    public void setDsProjectTypes(List<DsProjectType> dsProjectTypes) {
        this.dsProjectTypes = dsProjectTypes;
    }

    public List<DsProjectPhase> getDsProjectPhase() {
        return dsProjectPhase;
    }

    public void setDsProjectPhase(List<DsProjectPhase> dsProjectPhase) {
        this.dsProjectPhase = dsProjectPhase;
    }

    public List<DsProjectRole> getDsProjectRoles() {
        return dsProjectRoles;
    }

    public void setDsProjectRoles(List<DsProjectRole> dsProjectRoles) {
        this.dsProjectRoles = dsProjectRoles;
    }

    public List<DsProjectState> getDsProjectState() {
        return dsProjectState;
    }

    public void setDsProjectState(List<DsProjectState> dsProjectState) {
        this.dsProjectState = dsProjectState;
    }

    public List<DsProjectTypeState> getDsProjectTypeState() {
        return dsProjectTypeState;
    }

    public void setDsProjectTypeState(List<DsProjectTypeState> dsProjectTypeState) {
        this.dsProjectTypeState = dsProjectTypeState;
    }

    public List<DsProjectStateAction> getDsProjectStateAction() {
        return dsProjectStateAction;
    }

    public void setDsProjectStateAction(List<DsProjectStateAction> dsProjectStateAction) {
        this.dsProjectStateAction = dsProjectStateAction;
    }

    public List<DsProjectStateAllowedTransition> getDsProjectStateAllowedTransition() {
        return dsProjectStateAllowedTransition;
    }

    public void setDsProjectStateAllowedTransition(List<DsProjectStateAllowedTransition> dsProjectStateAllowedTransition) {
        this.dsProjectStateAllowedTransition = dsProjectStateAllowedTransition;
    }
}
