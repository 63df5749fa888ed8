/*
 * Response to a repository deployment: the inherited named result lists plus one IxvinixError,
 * which stays null unless it is set.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.errorhandling.IxvinixError;

public class DeployRepositoryResponsePayload extends DeployResponsePayload {
    IxvinixError ixvinixError;

    public IxvinixError getIxvinixError() {
        return ixvinixError;
    }

    public void setIxvinixError(IxvinixError ixvinixError) {
        this.ixvinixError = ixvinixError;
    }
}
