/*
 * Maps each entity type to a one-character code. Jackson writes the type as that character and
 * reads it back through fromAbbreviation. Codes are case-sensitive, so 'A' (ACTION) and 'a'
 * (ACTION_ATTRIBUTE) are different types.
 */
package de.ixvinix.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * REST JSON uses short abbreviations.
 */
public enum DsEntityType {
  ACTION('A'),
  ACTION_ACTION('c'),
  ACTION_ATTRIBUTE('a'),
  ACTION_SOURCE('s'),
  ACTION_TARGET('t'),
  ARTIFACT('R'),
  ARTIFACT_FOLDER('G'),
  BATCH('B'),
  BATCH_ELEMENT('b'),
  BATCH_FOLDER('T'),
  BATCH_SUBFOLDER('H'),
  DOMAIN('U'),
  CONNECTION('C'),
  FOLDER('F'),
  OBJECT('O'),
  OBJECT_ATTRIBUTE('o'),
  PROJECT('P'),
  PROJECT_ELEMENT('p'),
  PROJECT_FOLDER('J'),
  SHEET('S');

  private final char abbreviation;

  DsEntityType(char abbreviation) {
    this.abbreviation = abbreviation;
  }

  @JsonValue
  public char abbreviation() {
    return abbreviation;
  }

  @JsonCreator
  public static DsEntityType fromAbbreviation(String abbreviationString) {
    if (abbreviationString == null || abbreviationString.isEmpty()) {
      return null;
    }
    // Only the first character is compared, so "Ax" resolves to ACTION. A null or empty string
    // yields null instead of throwing, and an unmatched character throws.
    char c = abbreviationString.charAt(0);
    for (DsEntityType t : values()) {
      if (t.abbreviation == c) {
        return t;
      }
    }
    throw new IllegalArgumentException("Unknown abbreviation: " + abbreviationString);
  }
}
