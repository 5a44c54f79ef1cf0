/*
 * Runs ARTIST recognition steps outside the program. The first test builds an ionogram with a
 * broken O trace and passes it through eleven steps, each created by class name, fed the previous
 * step's output and run until nextStep returns false. It then checks that one trace spans the gap.
 * The second test stores a step list holding only selRS and loads it through the step dialog.
 */
package ARTIST;

import static org.junit.Assert.assertEquals;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.PolarizationFilter;

import General.StrictProperties;

import Recognizer.AlgorithmForRS_dialog;
import Recognizer.Content;
import Recognizer.RecognitionStep;
import Recognizer.Trace;
import Recognizer.Traces;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class RecognitionStepsChainTest {
  /**
   * A made-up ionogram with one rising O trace, 2 heights thick, broken at frequencies 25..29:
   * the chain, made as the conveyor makes it, gives one trace over the whole band.
   */
  @Test
  public void chainFindsTheTraceAcrossItsGap() {
    DataPassport dp = new DataPassport(null);
    // 60 frequencies and 80 heights; at 0.1 MHz per frequency index the trace from 5 to 50 runs
    // from 0.5 to 5 MHz if the band starts at zero.
    dp.dim.tFreq = 60;
    dp.dim.tHeight = 80;
    dp.dim.iFreq = 0.1;
    dp.dim.sHeight = 80;
    dp.dim.iHeight = 5;
    Ionogram ionogram = new Ionogram();
    ionogram.allocate_memory(dp);
    for (int f = 5; f <= 50; f++) {
      if (f >= 25 && f <= 29) continue;
      // Integer division makes the height rise by one every three frequencies: f = 5 gives 20, f =
      // 23 gives 26, f = 50 gives 20 + 15 = 35.
      int h = 20 + (f - 5) / 3;
      // Two adjacent heights are set, so the trace is two heights thick; the second argument is
      // the O channel that the filter later selects.
      ionogram.setRawAmplitude_dB(30, 0, f, h);
      ionogram.setRawAmplitude_dB(30, 0, f, h + 1);
    }
    PolarizationFilter filter = new PolarizationFilter();
    filter.setOChannel();
    IonogramContent input = new IonogramContent();
    input.setIonogram(ionogram);
    input.setPolarizationFilter(filter);

    String[] chain = { "ARTIST.RS_SetupIonogram", "ARTIST.RS_RemoveMultiples", "ARTIST.RS_RemoveNotVertical",
        "ARTIST.RS_RemoveLeakages", "ARTIST.RS_Ionogram2Image", "Recognizer.RS_MedianFilter",
        "Recognizer.RS_FirstEdge", "Recognizer.RS_Clusterer", "Recognizer.RS_SegmentsBuilder_MultipleMembership",
        "Recognizer.RS_CombineSegments_StraightGap", "Recognizer.RS_CollectTraces" };
    Content content = input;
    // The order of the array is the order of the chain: each step's output content is the next
    // step's input.
    for (int i = 0; i < chain.length; i++) {
      RecognitionStep step = RecognitionStep.createObject(chain[i]);
      step.setProrerties("");
      step.setInputContent(content);
      step.startOver();
      while (step.nextStep()) ;
      content = step.getOutputContent();
    }

    // The last step, RS_CollectTraces, is expected to leave a Traces content.
    Traces traces = (Traces) content;
    assertEquals(1, traces.getSize());
    Trace trace = traces.getTrace(0);
    assertEquals(5, trace.firstX(), 0);
    assertEquals(50, trace.lastX(), 0);
    for (int i = 0; i < trace.size(); i++)
      assertEquals(20 + ((int) trace.getX(i) - 5) / 3, trace.getY(i), 1.0);
  }

  /**
   * A step list file without step properties, loaded as the conveyor loads one for a spread-F
   * category: each loaded step gets empty properties.
   */
  @Test
  public void stepListWithoutPropertiesGivesEachStepEmptyProperties() throws Exception {
    String[] steps = { "ARTIST.RS_SetupIonogram", "ARTIST.RS_RemoveMultiples" };
    File file = File.createTempFile("steps", ".RSL");
    StrictProperties sp = new StrictProperties();
    sp.put("selRS", steps);
    FileOutputStream out = new FileOutputStream(file);
    sp.store(out, null);
    out.close();

    AlgorithmForRS_dialog dialog = new AlgorithmForRS_dialog(null, steps, new String[] { steps[0] },
        new String[] { "" }, null);
    dialog.setInitialAtributes("Initial input", "ARTIST.IonogramContent");
    // loadRsConfiguration returns true when the file was read.
    assertEquals(true, dialog.loadRsConfiguration(file.getPath()));
    assertEquals(2, dialog.algorithmRS.length);
    // Arrays.toString of two empty strings gives "[, ]".
    assertEquals("[, ]", java.util.Arrays.toString(dialog.algorithmRsProperties));
    dialog.dispose();
  }
}
