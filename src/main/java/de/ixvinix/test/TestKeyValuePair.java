package de.ixvinix.test;

/**
 * One entry of a test key file, a JSON array of {"key": ..., "value": ...} objects whose values are
 * connection details.
 */
public class TestKeyValuePair {

  private String key;
  private String value;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
