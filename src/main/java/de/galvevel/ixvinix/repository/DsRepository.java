/*
 * Holds a repository document made of a version string and seven data sections, and converts it to
 * and from JSON with Jackson. Reading binds the private fields directly, while writing goes
 * through the public getters, and both use the same keys because each getter name matches its
 * field name. The getters and setters only store and return the references they are given.
 */
package de.galvevel.ixvinix.repository;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.galvevel.ixvinix.repository.dsartifact.DsArtifactData;
import de.galvevel.ixvinix.repository.dsauthorisationdata.DsAuthorisationData;
import de.galvevel.ixvinix.repository.dsbatch.DsBatchData;
import de.galvevel.ixvinix.repository.dsconnection.DsConnectionData;
import de.galvevel.ixvinix.repository.dsmasterdatageneral.DsMasterDataGeneralData;
import de.galvevel.ixvinix.repository.dsmasterdatamodule.DsMasterDataModuleData;
import de.galvevel.ixvinix.repository.dstransformation.DsTransformationData;

/**
 * NON_EMPTY drops null sections and a null or empty version on output, so a missing section is
 * simply absent from the JSON and stays null when read back.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY) // serialize only members that are not empty
public class DsRepository {

    /**
     * Written out only when non-null and non-empty; for example a version of "" is omitted, so
     * reading that output back leaves the field null.
     */
    private String version;
    private DsConnectionData connectionData;
    private DsTransformationData transformationData;
    private DsBatchData batchData;
    private DsAuthorisationData dsAuthorisationData;
    private DsMasterDataModuleData dsMasterDataModuleData;
    private DsMasterDataGeneralData dsMasterDataGeneralData;
    private DsArtifactData dsArtifactData;


    /**
     * A new ObjectMapper is built on each call, and malformed JSON or a property with no matching
     * field makes Jackson throw, which reaches the caller as the declared Exception.
     */
    public static DsRepository fromJSONString(String jsonString) throws Exception {
        ObjectMapper mapper = new ObjectMapper();

        // map fields directly, whatever their visibility
        mapper.setVisibility(PropertyAccessor.FIELD,  JsonAutoDetect.Visibility.ANY);

        return mapper.readValue(jsonString, DsRepository.class);
    }

    /**
     * Uses default getter detection rather than field visibility; for example getDsArtifactData
     * produces the key "dsArtifactData", the same name that fromJSONString binds to the field.
     */
    public String toJSONString() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();

        return mapper.writeValueAsString(this);
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DsConnectionData getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(DsConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public DsTransformationData getTransformationData() {
        return transformationData;
    }

    public void setTransformationData(DsTransformationData transformationData) {
        this.transformationData = transformationData;
    }

    public DsBatchData getBatchData() {
        return batchData;
    }

    public void setBatchData(DsBatchData batchData) {
        this.batchData = batchData;
    }

    public DsAuthorisationData getDsAuthorisationData() {
        return dsAuthorisationData;
    }

    public void setDsAuthorisationData(DsAuthorisationData dsAuthorisationData) {
        this.dsAuthorisationData = dsAuthorisationData;
    }

    public DsMasterDataModuleData getDsMasterDataModuleData() {
        return dsMasterDataModuleData;
    }

    public void setDsMasterDataModuleData(DsMasterDataModuleData dsMasterDataModuleData) {
        this.dsMasterDataModuleData = dsMasterDataModuleData;
    }

    public DsMasterDataGeneralData getDsMasterDataGeneralData() {
        return dsMasterDataGeneralData;
    }

    public void setDsMasterDataGeneralData(DsMasterDataGeneralData dsMasterDataGeneralData) {
        this.dsMasterDataGeneralData = dsMasterDataGeneralData;
    }

    public DsArtifactData getDsArtifactData() {
        return dsArtifactData;
    }

    public void setDsArtifactData(DsArtifactData dsArtifactData) {
        this.dsArtifactData = dsArtifactData;
    }
}
