/*
 * Holds the license entries of one dependency in a list that starts empty; toString prints a
 * header, then one line per entry.
 */
package de.galvevel.ixvinix.licenses;

import java.util.ArrayList;
import java.util.List;

public class Licenses {
	
	private List<License> license;
	
	public Licenses () {
		this.license = new ArrayList<>();
	}

	public List<License> getLicense() {
		return license;
	}

	/**
	 * Keeps the given list itself; with null, toString prints only the header.
	 */
	public void setLicense(List<License> license) {
		this.license = license;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    licenses");
		if (this.license != null) {
			for (int i=0; i < license.size(); i++) {
				sb.append("\n");
				sb.append(this.license.get(i));
			}
		}
		return sb.toString();
	}
	
}
