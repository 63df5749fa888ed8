/*
 * Cancel request for a deployment, naming it either by a Long deployment instance id or by an
 * Integer corresponding request id, with an optional target URL. Unknown JSON properties are
 * ignored when reading.
 */
package de.galvevel.ixvinix.entity.deploy;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelDeploymentPayload
{
    private String targetUrl;

    private Long deploymentInstanceId;

    private Integer correspondingRequestId;

    public CancelDeploymentPayload()
    {
        // NOP
    }

    /**
     * Delegating creator: Jackson can build the payload from a bare JSON value instead of an
     * object and store it as the deployment instance id, leaving the other fields null.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public CancelDeploymentPayload(Long deploymentInstanceId) // NOSONAR we have a creator annotation
    {
        this.deploymentInstanceId = deploymentInstanceId;
    }

    /**
     * The same for an Integer value, which lands in the request id field instead.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public CancelDeploymentPayload(Integer correspondingRequestId) // NOSONAR we have a creator annotation
    {
        this.correspondingRequestId = correspondingRequestId;
    }

    public String getTargetUrl()
    {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public Long getDeploymentInstanceId()
    {
        return deploymentInstanceId;
    }

    public void setDeploymentInstanceId(Long deploymentInstanceId)
    {
        this.deploymentInstanceId = deploymentInstanceId;
    }

    public Integer getCorrespondingRequestId()
    {
        return correspondingRequestId;
    }

    public void setCorrespondingRequestId(Integer correspondingRequestId)
    {
        this.correspondingRequestId = correspondingRequestId;
    }
}
