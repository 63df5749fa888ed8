package de.ixvinix.entity.deployment;

public enum DeploymentMode {
    DRY_RUN,
    NORMAL_RUN,
    FORCE_RUN
}
