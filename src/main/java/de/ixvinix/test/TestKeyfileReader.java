package de.ixvinix.test;

import com.fasterxml.jackson.core.exc.StreamReadException;
import com.fasterxml.jackson.databind.DatabindException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixvinix.connectioninfo.ConnectionReader;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class TestKeyfileReader extends ConnectionReader {

  private Map<String, String> detailsByKey;

  public TestKeyfileReader(String keyfileName) throws StreamReadException, DatabindException, IOException {

    // A name without a leading slash is resolved relative to this class's package.
    InputStream is = getClass().getResourceAsStream(keyfileName);
    ObjectMapper objectMapper = new ObjectMapper();
    TestKeyValuePair[] keyValuePairs = objectMapper.readValue(is, TestKeyValuePair[].class);
    detailsByKey = new HashMap<>();
    for (TestKeyValuePair keyValuePair : keyValuePairs) {
      // If a key appears more than once, the last pair in the file wins.
      detailsByKey.put(keyValuePair.getKey(), keyValuePair.getValue());
    }
  }

  /**
   * Look up the value stored for the given key in the key file.
   *
   * @param connectionName the key to look up
   *
   * @return the value stored for the key
   */
  @Override
  public String readConnectionDetails(String connectionName) throws SQLException {
    String details = detailsByKey.get(connectionName);
    // An unknown key is reported as SQLException, the same failure type as the real reader.
    if (null == details) {
      throw new SQLException("Unknown key specified");
    }
    return details;
  }
}
