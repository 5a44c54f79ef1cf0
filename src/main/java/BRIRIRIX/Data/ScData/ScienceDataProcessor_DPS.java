package BRIRIRIX.Data.ScData;

import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ScData.ScienceDataProcessor;

/**
 * Science data processor of the DPS: takes the data of one operation from the producer, runs it
 * through the processing steps that the forge creates for the DPS and hands the result to the
 * consumer.
 */
public class ScienceDataProcessor_DPS extends ScienceDataProcessor {

  /**
   * @param operation operation code
   * @param dataProducer source of the data
   * @param dataConsumer receiver of the processed data
   */
  public ScienceDataProcessor_DPS(int operation, DataProducer dataProducer,
                                  DataConsumer dataConsumer) {
    // Without a viewer; the operation code and both ends pass unchanged to ScienceDataProcessor.
    super(operation, dataProducer, dataConsumer);
  }

  /**
   * @param operation operation code
   * @param dataProducer source of the data
   * @param dataConsumer receiver of the processed data
   * @param dataViewer viewer of the hot data
   */
  public ScienceDataProcessor_DPS(int operation, DataProducer dataProducer,
                                  DataConsumer dataConsumer, HotDataViewer dataViewer) {
    // Same as above, with a viewer for the hot data also passed on.
    super(operation, dataProducer, dataConsumer, dataViewer);
  }
}
