package BRIRIRIX.Data;

import static org.junit.Assert.assertEquals;

import General.ApplicationProperties;

import org.junit.Test;

public class StationSpecificsTest {

  /** A SID that does not fit the station ident field is read as the empty station. */
  @Test
  public void illegalStationIdentReadsAsEmptyStation() {
    ApplicationProperties properties = new ApplicationProperties("unused.ini", "Test");
    StationSpecifics ss = new StationSpecifics();

    properties.put(StationSpecifics.SID_KEY, 123);
    ss.get(properties);
    assertEquals(123, ss.getSID());

    // The same object is read again; 70000 does not fit and gives EMPTY_SID, while 123 above was
    // kept.
    properties.put(StationSpecifics.SID_KEY, 70000);
    ss.get(properties);
    assertEquals(StationSpecifics.EMPTY_SID, ss.getSID());
  }
}
