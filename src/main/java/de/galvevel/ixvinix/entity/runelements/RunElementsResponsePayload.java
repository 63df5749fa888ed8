/*
 * Response to a batch execution request, carrying the created batch instance id, an optional
 * message, the estimated Duration and the detected cycles as lists of CyclicActionElement.
 * Estimated duration and cycles have no setters and can only be filled by the three-argument
 * constructor, while message can only be filled by its setter.
 */
package de.galvevel.ixvinix.entity.runelements;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/**
 * This class is used as payload for the response to a batch execution request.
 */
public class RunElementsResponsePayload {
    private Long batchInstanceId;
    private String message;
    private Duration estimatedDuration;
    private Set<List<CyclicActionElement>> cyclicActionElements;

    /* constructors */
    public RunElementsResponsePayload() {
    }

    public RunElementsResponsePayload(long batchInstanceId,
                                      Set<List<CyclicActionElement>> cycles,
                                      Duration estimatedDuration) {
        // The primitive long id is boxed into the Long field, so this constructor never leaves
        // batchInstanceId null, whereas the no-argument constructor does.
        this.batchInstanceId = batchInstanceId;
        this.estimatedDuration = estimatedDuration;
        this.cyclicActionElements = cycles;
    }

    /* getters and setters */
    public Long getBatchInstanceId() {
        return batchInstanceId;
    }

    public void setBatchInstanceId(Long batchInstanceId) {
        this.batchInstanceId = batchInstanceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Duration getEstimatedDuration() {
        return estimatedDuration;
    }

    public Set<List<CyclicActionElement>> getCyclicActionElements() {
        return cyclicActionElements;
    }

}
