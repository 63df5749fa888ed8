/*
 * Holds a single verified flag, false until setIsVerified is called.
 */
package de.galvevel.ixvinix.entity.verifycustomer;

public class VerifyCustomerResponsePayload {
	
	private boolean verified;

	public boolean isVerified() {
		return verified;
	}
	
	public void setIsVerified(boolean verified) {
		this.verified = verified;
	}

}
