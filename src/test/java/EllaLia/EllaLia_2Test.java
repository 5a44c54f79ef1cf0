package EllaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ARTIST.EdgeExtractor;

import Recognizer.Tracel;

import org.junit.Test;

public class EllaLia_2Test {
  /**
   * A made-up ionogram [frequency][height] with one rising echo band: the dots of its lower edge
   * must come out of the recognizer as one trace over the band.
   */
  @Test
  public void recognizesOneRisingTrace() {
    int[][] amplitudes = new int[60][80];
    for (int f = 5; f <= 50; f++) {
      // Height climbs one step every three frequencies: f=5 gives 20, f=50 gives 35.
      int h = 20 + (f - 5) / 3;
      // The band is two cells thick, so its lower edge yields one dot per column.
      amplitudes[f][h] = amplitudes[f][h + 1] = 30;
    }
    EllaLia_2 recognizer = new EllaLia_2();
    recognizer.setConsoleMode(true);
    EdgeExtractor edges = new EdgeExtractor();
    edges.setInputOutput(null, null, amplitudes, recognizer.getDots());
    edges.selectEdges();
    // Columns 5 to 50 give 46 edge dots, one each.
    assertEquals(46, recognizer.getDots().totalNumber());

    recognizer.startOver();
    recognizer.run();

    assertEquals(1, recognizer.getQtyOfTraces());
    Tracel[] trace = recognizer.getTrace(0);
    assertTrue(trace[0].getX() <= 10 && trace[trace.length - 1].getX() >= 45);
    // Every trace point must stay within one height step of the band's lower edge.
    for (int i = 0; i < trace.length; i++)
      assertEquals(20 + ((int) trace[i].getX() - 5) / 3, trace[i].getY(), 1.0);
  }
}
