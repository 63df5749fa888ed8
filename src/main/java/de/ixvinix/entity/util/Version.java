package de.ixvinix.entity.util;

import java.util.ArrayList;
import java.util.List;

public class Version implements Comparable<Version> {

    private final List<Integer> sections = new ArrayList<>();

    /**
     * A null string gives an empty version, and a non-integer part or an empty string throws
     * IllegalArgumentException. "1.2-SNAPSHOT" becomes [1, 2, 0], so it equals "1.2.0" and prints
     * as that.
     */
    public Version(String version) {
        if (version != null) {
            // replaces a trailing "-SNAPSHOT" by ".0"
            version = version.replaceAll("-SNAPSHOT$", ".0");
            String[] split = version.split("\\.");
            for (int i = 0; i < split.length; i++) {
                try {
                    // converts every part into int
                    sections.add(Integer.parseInt(split[i]));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid version: " + version);
                }
            }
        }
    }

    public List<Integer> getSections() {
        return sections;
    }

    @Override
    public int compareTo(Version another) {
        int result = 0;
        // loop which goes as long the 'shorter' length of the 2 versions lasts
        for (int i = 0, minLength = Math.min(sections.size(), another.sections.size()); i < minLength; i++) {
            int sourcePart = sections.get(i);
            int anotherPart = another.sections.get(i);
            if (sourcePart != anotherPart) {
                // compares 2 parts of a version (split by '.')
                result = sourcePart > anotherPart ? 1 : -1;
                break;
            }
        }
        if (result == 0) {
            // checks length, if parts were all the same before
            if (sections.size() != another.sections.size()) {
                result = sections.size() > another.sections.size() ? 1 : -1;
            }
        }
        return result;
    }

    public boolean isHigherOrEqualsThan(Version version) {
        return compareTo(version) >= 0;
    }

    public boolean isHigherThan(Version version) {
        return compareTo(version) > 0;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof Version) {
            Version anotherVersion = (Version) another;
            return compareTo(anotherVersion) == 0;
        }
        return false;
    }

    // incr a version by 1 on the smallest existing section. It is possible that the version gets longer.
    public String incrementVersion() {
        int size = sections.size();
        if (size != 0) {
            sections.set(size - 1, 1 + sections.get(size - 1));
        } else {
            sections.add(1);
        }
        return toString();
    }

    @Override
    public int hashCode() {
        return sections.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", sections.stream().map(Object::toString).toArray(String[]::new));
    }
}
