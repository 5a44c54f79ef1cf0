package ARTIST;

import static org.junit.Assert.assertEquals;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.PolarizationFilter;

import Recognizer.Content;
import Recognizer.RecognitionStep;
import Recognizer.Trace;
import Recognizer.Traces;

import org.junit.Test;

public class RecognitionStepsChainTest {
  /**
   * A made-up ionogram with one rising O trace, 2 heights thick, broken at frequencies 25..29:
   * the chain, made as the conveyor makes it, gives one trace over the whole band.
   */
  @Test
  public void chainFindsTheTraceAcrossItsGap() {
    DataPassport dp = new DataPassport(null);
    dp.dim.tFreq = 60;
    dp.dim.tHeight = 80;
    dp.dim.iFreq = 0.1;
    dp.dim.sHeight = 80;
    dp.dim.iHeight = 5;
    Ionogram ionogram = new Ionogram();
    ionogram.allocate_memory(dp);
    for (int f = 5; f <= 50; f++) {
      if (f >= 25 && f <= 29) continue;
      int h = 20 + (f - 5) / 3;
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
    for (int i = 0; i < chain.length; i++) {
      RecognitionStep step = RecognitionStep.createObject(chain[i]);
      step.setProrerties("");
      step.setInputContent(content);
      step.startOver();
      while (step.nextStep()) ;
      content = step.getOutputContent();
    }

    Traces traces = (Traces) content;
    assertEquals(1, traces.getSize());
    Trace trace = traces.getTrace(0);
    assertEquals(5, trace.firstX(), 0);
    assertEquals(50, trace.lastX(), 0);
    for (int i = 0; i < trace.size(); i++)
      assertEquals(20 + ((int) trace.getX(i) - 5) / 3, trace.getY(i), 1.0);
  }
}
