package Recognizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RS_EdgeDetector_ValleyTest {
  /**
   * Two echoes merged in one run of a frequency, with a valley 15 dB deep between them: the
   * valley detector cuts the run there and marks both leading edges.
   */
  @Test
  public void mergedEchoesAreSplitAtTheValley() {
    ImageContent image = new ImageContent();
    // One frequency run: values 20..10 at indices 2 to 5, then 25..20 at indices 6 to 8. The
    // valley at index 5 lies between the maxima 30 and 35.
    image.data = new double[][] { { 0, 0, 20, 30, 20, 10, 25, 35, 20, 0 } };
    RS_EdgeDetector_Valley step = new RS_EdgeDetector_Valley();
    step.setInputContent(image);
    step.run();
    Dots dots = (Dots) step.getOutputContent();
    assertEquals(2, dots.totalNumber());
    // The leading edges are at 2 and 6. The weights 4 and 3 are the sample counts of indices 2 to
    // 5 and 6 to 8.
    assertEquals(2, dots.getY(0), 0);
    assertEquals(4, dots.getWeight(0), 0);
    assertEquals(6, dots.getY(1), 0);
    assertEquals(3, dots.getWeight(1), 0);
  }
}
