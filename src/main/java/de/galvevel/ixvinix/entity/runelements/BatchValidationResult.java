/*
 * Carries the outcome of a batch check or estimation: batch id and name, the estimated Duration,
 * and a set of cycles in which each cycle is a list of CyclicActionElement. The human-readable
 * duration has no setter of its own; it is derived inside setEstimatedDuration, so it stays null
 * until that setter is called.
 */
package de.galvevel.ixvinix.entity.runelements;

import de.ixvinix.util.TimeUtil;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/**
 * Contains the result of a batch check or estimation.
 *
 */
public class BatchValidationResult {
    private Long batchId;
    private String batchName;
    private Duration estimatedDuration;
    private Set<List<CyclicActionElement>> cyclicActionElements;
    private String humanReadableEstimatedDuration;

    public Duration getEstimatedDuration() {
        return estimatedDuration;
    }

    public void setEstimatedDuration(Duration estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
        // A null duration yields the text "unknown", otherwise TimeUtil.formatDuration renders it,
        // so each call keeps both fields in step.
        this.humanReadableEstimatedDuration = estimatedDuration == null ? "unknown" : TimeUtil.formatDuration(estimatedDuration);
    }

    public Set<List<CyclicActionElement>> getCyclicActionElements() {
        return cyclicActionElements;
    }

    public void setCyclicActionElements(Set<List<CyclicActionElement>> cyclicActionElements) {
        this.cyclicActionElements = cyclicActionElements;
    }

    public Long getBatchId() {
        return batchId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getHumanReadableEstimatedDuration() {
        return humanReadableEstimatedDuration;
    }
}
