/*
 * Emulates a DESC device on a communication link by sending it synthetic housekeeping and science
 * packets. runConsoleMode repeatedly opens the link and starts a parser thread, a framer thread
 * and a payload dispatcher joined by two queues. Each connection then blocks until the Interpretor
 * thread reports a configuration request, sends the configuration payload, and either streams
 * generated data or posts alive packets. When the shared termination semaphore fires or any link
 * thread dies, the threads are shut down and the loop reconnects. The field
 * requestConfPacketReceived is the only hand-off between the command thread and the main loop.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAlive;
import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Comm.PayloadDESCConfig;
import BRIRIRIX.Comm.PayloadScienceData;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.BITDataV1;
import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DynamicAnalogCases;
import BRIRIRIX.Data.HkData.DynamicAnalogSensors;
import BRIRIRIX.Data.HkData.HkEnumsDPS;
import BRIRIRIX.Data.HkData.SensorConstants;
import BRIRIRIX.Data.HkData.StaticAnalogSensors;
import BRIRIRIX.Data.HkData.StaticDigitalSensors;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;
import BRIRIRIX.Data.ScData.SDataPacketHeader;
import BRIRIRIX.Data.TestProg;

import CyvaVo.Station;

import General.BinSemaphore;
import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Quantities.U_MHz;
import General.Quantities.U_ms;
import General.Semaphore;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Communication;
import IxreDor.Comm.Connect;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Const;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCAppDataProcessing;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;

public class DESC_Processor
{
    
/**
 * Link to the peer; runConsoleMode replaces it on every reconnect, and shutDown closes it.
 */
private Communication communication;
    
/**
 * Selectors for the synthetic sample pattern that generateNextLook writes into each look; the
 * pattern field picks one of them.
 */
public static final int PATTERN_MULTIBEAM_STRIPES=1;
public static final int PATTERN_MULTIBEAM_SHUFFLE=2;
public static final int PATTERN_COMPLEMENTARY_CODE=3;
public static final int PATTERN_RUNNER_PHASE=4;
public static final int PATTERN_PHASE_OFFSET=5;
public static final int PATTERN_PGH=6;

protected BRIRIRIX_ControlPar cp=null;
/**
 * Defaults to the complementary-code pattern; the two multibeam patterns also force waveform 0 on
 * the reception program before packets are built.
 */
private int pattern=PATTERN_COMPLEMENTARY_CODE;
private ConnectionOptions connOptions=null;
private CommOptions commOptions=null;
private BRIRIRIX_Util util=null;
private BRIRIRIX_ControlPar.DESC_Controls desc;
private ParserThread parserThread;
private FramerThread framerThread;
private PayloadDispatcher payloadDispatcher;
/**
 * Amplitude of the sinusoidal background terms in generateNextLook; the constructor sets it to
 * zero, so those terms vanish.
 */
private int ampNoise;
/**
 * Peak sample amplitude, set by the constructor to 80% of the largest signed value a sample can
 * hold.
 */
private int ampSignal;
/**
 * Posted by the Interpretor when a configuration request arrives; runConsoleMode clears it before
 * each connection and pends on it before sending the configuration.
 */
private BinSemaphore requestConfPacketReceived=new BinSemaphore();
private Station station;
/**
 * Antenna coordinates from the station, refreshed by each generateData call and read by the
 * multibeam patterns as x in column 0 and y in column 1.
 */
private double[][] antCoords;

/////////////////////////////////////////////////////////////////////////////////////////
public DESC_Processor()
{

}
/////////////////////////////////////////////////////////////////////////////////////////
public DESC_Processor(BRIRIRIX_ControlPar cp)
{
 // The control parameters supply the link options, the utility factory and the DESC settings, so
 // cp must be fully set up before construction.
 this.cp=cp;
 connOptions=cp.getConnectionOptions();
 commOptions=cp.getCommOptions();
 util=(BRIRIRIX_Util)cp.util;
 // The second argument is true when the client-connect option is off, so the emulator then waits
 // for the peer to connect.
 communication=util.createCommunication(connOptions,
                                        connOptions.getConnectAsClientEnable()==false);
 desc=cp.getDESC();
 // Shift binds looser than minus, so this is 1<<(bits-1); with 16 bits that gives 32767, times
 // 0.8, truncated to 26213.
 ampSignal=(int)(0.8*((1<< cp.getNumberOfBitsPerESCSample()-1)-1));
 ampNoise=ampSignal*0;
}
/////////////////////////////////////////////////////////////////////////////////////////
public void runConsoleMode() throws InterruptedException
{
 new ClnBRIRIRIX_ControlPar(cp,new String[]{});
 boolean finish=false;
 Connect connectCommand=null;
 MSQueue payloadQueue=null;
 MSQueue framerQueue=null;
 boolean continuousSendingInterrupted=false;
 DESCConfig descConfig;
 try
 {
  // Default configuration sent after every connection; its counts are passed straight to
  // DESCConfig, and a field that DESCConfig rejects aborts the run.
  descConfig=new DESCConfig(desc.getDESCVersionAsStr(),1,true,2,true,4,true,4,true,1,true,3,true,1,
                            true,1,true,1,true,3);
 }
 catch (IllegalDataFieldException e)
 {throw new RuntimeException(e.toString());}
 PayloadDESCConfig paylodDESConfig=new PayloadDESCConfig(descConfig);
 // The command reader is a daemon, so it does not keep the JVM alive after the main loop exits.
 Interpretor interpretor=new Interpretor(Thread.currentThread());
 interpretor.setDaemon(true);
 interpretor.start();
 int count=0;
 full_loop:
 do
 {//full loop
  if (count==-1)
  {
   try
   {
    descConfig=new DESCConfig(desc.getDESCVersionAsStr(),1,true,2,true,1,true,1,true,1,true,1,true,1,
                              true,1,true,1,true,1);
   }
   catch (IllegalDataFieldException e)
   {throw new RuntimeException(e.toString());}
   paylodDESConfig=new PayloadDESCConfig(descConfig);
  }
  // Per-connection reset: the flag and the semaphore must be cleared so a request or interruption
  // from the previous link is not taken for the new one.
  continuousSendingInterrupted=false;
  requestConfPacketReceived.clear();
  // Threads from an earlier pass are stopped before their link is closed and replaced.
  if (framerThread!=null)
  {
   try {shutDown(parserThread,framerThread,payloadDispatcher);}
   catch (InterruptedException e) {Util.showWarn("DESC_Processor: interrupted!");break full_loop;}
  }
  if (communication!=null) communication.close();
  communication=util.createCommunication(connOptions,
                                         connOptions.getConnectAsClientEnable()==false);
  // Shared termination semaphore handed to the parser and framer threads; the main loop and
  // generateData poll it to notice a dead link.
  Semaphore terminated=new Semaphore(0);
  connectCommand=new Connect(communication);
  // The connect thread is joined, so everything below starts only after the connection attempt has
  // finished.
  connectCommand.start();// try connect to the channel
  try {connectCommand.join();}
  catch (InterruptedException e) {Util.showWarn("DESC_Processor: interrupted!");break full_loop;}
  // Parser output goes to payloadQueue for the dispatcher; framerQueue carries everything this
  // class sends out, including the dispatcher's replies.
  payloadQueue=new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());
  framerQueue=new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());
  framerThread=util.createFramerThread(communication,framerQueue,terminated);
  parserThread=util.createParserThread(communication,payloadQueue,terminated);
  payloadDispatcher=new PayloadDispatcher(payloadQueue,framerQueue,cp);
  parserThread.start();
  framerThread.start();
  payloadDispatcher.start();
  // Marks the emulated DESC as operational before waiting for the peer.
  desc.setOpState(1);
  // Blocks until the Interpretor sees a configuration request; only then is the configuration
  // packet queued.
  requestConfPacketReceived.pend();
  framerQueue.post(paylodDESConfig);
  count++;
  HKHeader hk=null;
  hk=desc.getHKHeader();
  // Only prog is streamed below; it is the control parameters' default program number 1.
  AbstractProgram prog=cp.getClnCP().getDefaultProgram(1);
  AbstractProgram[] progs={cp.getClnCP().getDefaultProgram(1),
                           TestProg.getAVHGHTDefaultProgram(),
                           cp.getClnCP().getDefaultProgram(1)};
  // In continuous mode generateData runs with oneTime false and returns only when the link
  // terminates or the thread is interrupted.
  if (cp.getContinuousSending()==true)
  {
   try
   {
    // In continuous mode generateData returns only when sending ends; both its return and
    // interruption fall back to the alive-packet loop, which detects termination and reconnects.
    generateData(prog,false,framerQueue,terminated);
    continuousSendingInterrupted=true;
   }
   catch (InterruptedException e)
   {Util.showError("DESC_Processor: interrupted");continuousSendingInterrupted=true;}
  }

  // Alive mode: one PayloadAlive per interval, where the interval option is in seconds because the
  // wait is 1000 times it in milliseconds.
  if ((cp.getContinuousSending()==false)||(continuousSendingInterrupted==true))
  {
   boolean someoneStop=false;
   try
   {
    while (true)
    {
     hk=desc.getHKHeader();
     if (hk!=null) framerQueue.post(new PayloadAlive(hk));
     // Returns early when the termination semaphore is posted, which ends the wait at once instead
     // of after the full interval.
     someoneStop=terminated.pend(1000*commOptions.getIAmAliveInterval());
     // Any dead link thread also counts as termination; after shutDown the inner loop breaks and
     // the outer loop reconnects.
     if ((someoneStop==true)||
         (parserThread.isAlive()==false)||
         (framerThread.isAlive()==false)||
         (payloadDispatcher.isAlive()==false))
     {shutDown(parserThread,framerThread,payloadDispatcher);break;}
    }
   }
   catch (InterruptedException e)
   {Util.showError("DESC_Processor: interrupted!");}
  }
 }//full loop
 while (finish==false);
 // Runs only if the outer loop is left by a break on interruption.
 shutDown(parserThread,framerThread,payloadDispatcher);
 Util.showMsg("DESC_Processor: finish");
}
/////////////////////////////////////////////////////////////////////////////////////////
public int addComplementaryCode(int lookNumber,int sampleNumber,int val)
{
 // The complementary pair comes from waveform 1; even looks get the complementary code and odd
 // looks the main code.
 F_Waveform waveform=new F_Waveform();
 waveform.put(1);
 int[] code1=waveform.getComplCodeNumbers();
 int[] code2=waveform.getCodeNumbers();
 int lengh=2*code1.length;
 // The code starts at sample 8 and each chip spans two samples; with a 4-chip code, samples 8 to
 // 15 map to chips 0,0,1,1,2,2,3,3 and other samples keep val unchanged.
 int ind=sampleNumber-8;
 int badAmp=(int)(ampSignal*0.5);
 if ((ind<0)||(ind>=(code1.length*2))) return val;
 if (lookNumber%2==0)
  val+=ampSignal*code1[ind/2];
 else
  val+=ampSignal*code2[ind/2];
 return val;
}
/////////////////////////////////////////////////////////////////////////////////////////
private void generateData(AbstractProgram[] progs,MSQueue framerQueue,Semaphore terminated)
                                                                throws InterruptedException
{
 // Runs each program once, in array order, stopping early only if an InterruptedException
 // propagates.
 for (int i=0;i<progs.length;i++)
  generateData(progs[i],true,framerQueue,terminated);
}
/////////////////////////////////////////////////////////////////////////////////////////
private void generateData(AbstractProgram prog,
                          boolean oneTime,
                          MSQueue framerQueue,
                          Semaphore terminated)
                                           throws InterruptedException
{
 // Default programs are reloaded on every call, before the operation code is read.
 cp.getClnCP().loadDefaultPrograms();
 int opCode=prog.getOperationCode();
 station=(Station)Const.getCP().getStation();
 // Refreshes the station's antenna coordinates for the multibeam patterns in generateNextLook.
 antCoords=station.getSys(new TimeScale()).getAntGeographicCoords();
 Payload[] scDataArr=(Payload[])null;
 int nBuffers=1,nPackets=1;
 SDataPacketHeader dph=null;
 // Defaults used by the BIT and tracker-calibration branches, which send one packet per burst;
 // 9000 is the payload size assumed for the throughput estimate.
 int interLookPeriod_ms=50,maxPayloadLength=9000;
 // Operation codes 2 and 4 build their single payload inside the burst loop; every other code is
 // treated as general reception with prebuilt science packets.
 if ((opCode==2)||(opCode==4))
 {}
 else
 {
  OpSpec_GeneralReception program=(OpSpec_GeneralReception)prog.getOperation();
  if ((pattern==DESC_Processor.PATTERN_MULTIBEAM_STRIPES)||
      (pattern==DESC_Processor.PATTERN_MULTIBEAM_SHUFFLE)) program.putWaveform(0);
  nPackets=program.getNumberOfPulses();
  int nLooks=program.getNumberOfPulses(),numberOfAntennas=program.getNumberOfAntennas();
  int nextTotalLook=0;
  DataPacketLookHeader dplh=null;
  DataPacketGenHeader genHeader=null;
  PacketPreface preface=null;
  int nSamples=program.getNumberOfRanges();
  interLookPeriod_ms=(int)program.getInterPulsePeriod(U_ms.get());
  int packetSerNo=1;
  ESCAppDataProcessing escDP=new ESCAppDataProcessing(opCode);
  DataProcessing.setOneOfTheSmallestDataProcessing(escDP);
  // Only the first optional processing step is copied into the header's processing descriptor; all
  // other optional steps stay off.
  boolean[] procSteps=program.getESCDataProcessing().getOptionalProcStepSwitches();
  if ((procSteps.length>0)&&(procSteps[0]==true))
  {
   boolean[] values=new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
   values[0]=true;
   escDP.putOptionalProcStepSwitches(values);
  }
  try
  {
   // The header objects here only size the packet: the same layout is rebuilt inside
   // generateReceptionPayloads.
   genHeader=new DataPacketGenHeader(packetSerNo,nextTotalLook,1,1,nSamples*numberOfAntennas);
   preface=new PacketPreface(new TimeScale(),0,1,prog, escDP);
   dph=new SDataPacketHeader(cp.getESCEmulatorVersion(),genHeader,preface);
   dplh=(DataPacketLookHeader)AppSpecificForge.getDataPacketGroupHeader(dph,0,7,0,
                                  (int)program.getFrequencyHzByLookNo(nextTotalLook),
                                  program.getPolarizationByLookNo(nextTotalLook),
                                  program.getCodeByLookNo(nextTotalLook));
  }
  catch (IllegalDataFieldException e)
  {Util.showError(e.toString());return;}
  nPackets=getNumberOfPacketsPerMeasurement(dph,dplh,nLooks);
  // Buffers hold a whole number of measurements close to 100 packets, for example 3 packets per
  // measurement gives 33*3=99 buffers, and 150 packets gives 150.
  nBuffers=Math.max(1,100/nPackets)*nPackets;
  scDataArr=generateReceptionPayloads(prog);
 }
 String errMsg=(String)null;
 Payload payload=(Payload)null;
 TimeScale start=(TimeScale)null;
 long millisec,nextMillisec;
 int i,j;
 do {
  // Setting j to the last buffer makes the first increment wrap to 0, so every burst replays
  // buffers 0 through nPackets-1.
  j=nBuffers-1;
  start=new TimeScale();
  millisec=start.get(14);
  // Waits for the next whole second and moves start to that boundary, so each burst is
  // time-stamped from a second boundary.
  if (millisec>0)// на начало секунды
  {
   Thread.sleep(1000-millisec);
   start.set(14,0);
   start.add(13,1);
  }
  millisec=start.getTimeInMilliSeconds();
  // Deadlines are kept from the burst start, so packet i goes out near start plus (i+1) periods
  // and sending time does not accumulate as drift.
  nextMillisec=millisec+interLookPeriod_ms;
  if (opCode==2)
  {
   nPackets=1;
   // BIT and tracker-calibration payloads are rebuilt each burst, so their housekeeping headers
   // are fresh.
   payload=new PayloadBIT(createBITData());
  }
  else if (opCode==4)
  {
   nPackets=1;
   payload=new PayloadTrkCal(createTrkCalData());
  }
  for (i=0;i<nPackets;i++)
  {
   if ((opCode!=2)&&(opCode!=4))
   {
    if (++j>=nBuffers) j=0;
    payload=null;
    payload=scDataArr[j];
    try
    {
     // Each prebuilt packet is unpacked, stamped with this burst's start time and repacked in
     // place, so all packets of a burst carry the same start time.
     errMsg= dph.extract(payload.getData());
     if (errMsg!=null)
      throw new RuntimeException(errMsg);
      ((PacketPreface)dph.getProField("PRFDP")).putStartTime(start);
      dph.pack(payload.getData());
    }
    catch (IllegalDataFieldException e)
    {Util.showError(e.toString());return;}
   }
   else
   {
    if (opCode==2)
     ((PayloadBIT)payload).getBITDataV1().getHKHeader().putTime(start);
    else
     ((PayloadTrkCal)payload).getTrkCalDataV1().getHKHeader().putTime(start);
   }
   // Termination is checked before each send, so a dead link stops the burst without queuing more
   // data.
   if (terminated.ask()>0)
    break;
   // A full framer queue is retried every 50 ms until it takes the payload or the link terminates,
   // which blocks pacing rather than dropping the packet.
   if (!framerQueue.post(payload))
   {
    Util.showMsg("DESC_Processor: framer queue is full!");
    while ((framerQueue.post(payload)==false)&&(terminated.ask()<=0))
     Thread.sleep(50);
   }
   // Progress message after every thousand packets of a burst.
   if (i%1000==999) Util.showMsg(Integer.toString(i+1));
   millisec=nextMillisec-new TimeScale().getTimeInMilliSeconds();
   if (millisec>0) Thread.sleep(millisec);
   nextMillisec+=interLookPeriod_ms;
  }
  if (terminated.ask()>0) return;
  TimeScale end=new TimeScale();
  // Rough rate: packets times 9000 bytes over elapsed whole seconds, with the divisor kept at
  // least 1 to avoid division by zero within a second.
  Util.showMsg(nPackets*maxPayloadLength/Math.max(1,end.diffIn(13,start))+" B/s");
  // One-time callers get a single burst; continuous mode pauses five seconds and repeats.
  if (oneTime) break;
  Thread.sleep(5000);
 } while(true);
}
/////////////////////////////////////////////////////////////////////////////////////////
private void shutDown(ParserThread parserThread,
                      FramerThread framerThread,
                      PayloadDispatcher payloadDispatcher) throws InterruptedException
{
 // All three threads are interrupted first, then each is polled every 500 ms until it has exited,
 // before the link is closed.
 parserThread.interrupt();
 framerThread.interrupt();
 payloadDispatcher.interrupt();
 while (parserThread.isAlive()) Thread.sleep(500);
 while (framerThread.isAlive()) Thread.sleep(500);
 while (payloadDispatcher.isAlive()) Thread.sleep(500);
 if (communication!=null) communication.close();
 // The same reset message is shown on every shutdown, including a normal loop exit.
 BRIRIRIX_Util.showError("DESC_Processor: communication error, reset");
}
///////////////////////////////////////////////////////////////////////////////////////////////////
private int getNumberOfPacketsPerMeasurement(SDataPacketHeader dph,
                                             DataPacketLookHeader dplh,
                                             int nLooks)
{
 // Packs looks greedily into 9000-byte payloads after the packet header and counts the payloads
 // needed for nLooks looks.
 int[] lookOffsetsInPacket=new int[nLooks];
 int nextLook,nextLookOffset,nextLookSize,nextLookDataSize;
 int nPackets=0,nextTotalLook=0;
 int packetHeaderSize=dph.getWholeBytesLength();
 int lookHeaderSize=dplh.getWholeBytesLength();
 int maxPayloadLength=9000;
 while (nextTotalLook<nLooks)
 {
  nextLook=0;nextLookOffset=packetHeaderSize;//смещение на заголоаок пакета ДПС
  nextLookDataSize=dplh.getDataSize();
  nextLookSize=lookHeaderSize+nextLookDataSize;
  // Each look takes its header plus data; with a 100-byte packet header and 2000-byte looks, 4
  // looks fit per packet, so 10 looks need 3 packets.
  while (((maxPayloadLength-nextLookOffset-nextLookSize)>=0)&&(nextTotalLook<nLooks))
  {
   lookOffsetsInPacket[nextTotalLook]=nextLookOffset;
   nextLookOffset+=nextLookSize;
   nextLook++;nextTotalLook++;
   nextLookDataSize=dplh.getDataSize();
   nextLookSize=lookHeaderSize+nextLookDataSize;
  }
  // The count only advances usefully when at least one look fits after the packet header.
  nPackets++;
 }
 return nPackets;
}
/////////////////////////////////////////////////////////////////////////////////////////
private BITDataV1 createBITData()
{
 // Fixed sensor values give a recognisable BIT packet: every digital sensor reads 1 and analog
 // sensors count up from 0.
 StaticDigitalSensors digitalSensors=new StaticDigitalSensors();
 StaticAnalogSensors analogSensors=new StaticAnalogSensors();
 DynamicAnalogSensors dynamicAnalog=new DynamicAnalogSensors();
 int i;
 for (i=0;i<SensorConstants.NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS;i++)
  digitalSensors.put(""+SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS[i],1);
 int k=0;
 for (i=0;i<SensorConstants.NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS;i++)
  analogSensors.put(""+SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[i],k++);
 // The first two analog sensors are overwritten with 1024 and -1 after the counting pass.
 analogSensors.put(""+SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[0],1024);
 analogSensors.put(""+SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[1],-1);
 // Dynamic slots 0 to 7 continue the same counter, then slots 4 and 5 are overwritten with 45000
 // and 48000.
 for (i=0;i<8;i++)
  dynamicAnalog.put(""+(HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(i)),k++);
 dynamicAnalog.put(""+(HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(4)),45000);
 dynamicAnalog.put(""+(HkEnumsDPS.DynamicAnalogSensors.getDescBySlot(5)),48000);
 DynamicAnalogCases cases=new DynamicAnalogCases();
 DynamicAnalogSensors[] dynamicAnalogSensorsArray=new DynamicAnalogSensors[SensorConstants.NUMBER_OF_ANALOG_CASES];
 // Every analog case gets its own clone of the same dynamic readings, so the cases are identical
 // but do not share one object.
 for (i=0;i<SensorConstants.NUMBER_OF_ANALOG_CASES;i++)
  dynamicAnalogSensorsArray[i]=(DynamicAnalogSensors)dynamicAnalog.clone();
 cases.putCases(dynamicAnalogSensorsArray);
 BITDataV1 bitDataV1=null;
 try
 {
  OpSpec_BuiltInTest bitOperation=new OpSpec_BuiltInTest();
  // The BIT operation uses option 0 at 3 MHz; calcOffset runs after the frequency is set.
  bitOperation.putOperationOption(0);
  bitOperation.putFrequency(3d,U_MHz.get());
  bitOperation.calcOffset();
  bitDataV1=new BITDataV1(desc.getHKHeader(),0,1,bitOperation,
                          digitalSensors,analogSensors,cases);
 }
 catch (IllegalDataFieldException e)
 {Util.printThreadStackTrace(e);}
 return bitDataV1;
}
/////////////////////////////////////////////////////////////////////////////////////////
private TrkCalDataV1 createTrkCalData()
{
 TrkCalDataV1 trkCalDataV1=null;
 try {
  // The tracker-calibration layout is taken from built-in default program 4.
  OpSpec_TrackerCal trkCalOperation=(OpSpec_TrackerCal)TestProg.getBuiltInDefaultProg(4).getOperation();
  int numberOfSteps=trkCalOperation.getTrackerBands().getQtyOfSteps();
  // One voltage per antenna per step, filled as a ramp that wraps from 255 to 0; 3 antennas by 100
  // steps gives 0 to 255 and then 0 to 43.
  int[] voltages=new int[trkCalOperation.getNumberOfAntennas()*numberOfSteps];
  int nextVal=0;
  for (int i=0;i<voltages.length;i++)
  {
   voltages[i]=nextVal++;
   if (nextVal==256) nextVal=0;
  }
  trkCalDataV1=new TrkCalDataV1(desc.getHKHeader(),0,1,trkCalOperation,voltages);
 } catch (IllegalDataFieldException e)
 {Util.printThreadStackTrace(e);}
 return trkCalDataV1;
}

/////////////////////////////////////////////////////////////////////////////////////////
private Payload[] generateReceptionPayloads(AbstractProgram prog)
{
 OpSpec_GeneralReception program=(OpSpec_GeneralReception)prog.getOperation();
 int opCode=prog.getOperationCode();
 int packetType=AllProcSteps.getOpPacketType(opCode);
 String packetName=AllProcSteps.getOpPacketName(opCode);
 if ((pattern==DESC_Processor.PATTERN_MULTIBEAM_STRIPES)||
     (pattern==DESC_Processor.PATTERN_MULTIBEAM_SHUFFLE)) program.putWaveform(0);
 int nPackets=program.getNumberOfPulses();
 int numberOfAntennas=program.getNumberOfAntennas();
 int maxPayloadLength=9000;
 int nextTotalLook=0;
 DataPacketLookHeader dplh=null;
 SDataPacketHeader dph=null;
 DataPacketGenHeader genHeader=null;
 PacketPreface preface=null;
 // Replaced below by a count based on packets per measurement.
 int nBuffers=Math.max(100,commOptions.getQueueSize()+4);
 Payload[] scDataArr;
 byte[] data;
 int nLooks=program.getNumberOfPulses();
 int nSamples=program.getNumberOfRanges();
 int interLookPeriod_ms=(int)program.getInterPulsePeriod(U_ms.get());
 int packetSerNo=1;
 ESCAppDataProcessing escDP=new ESCAppDataProcessing(program.getOperationCode());
 DataProcessing.setOneOfTheSmallestDataProcessing(escDP);
 boolean[] procSteps=program.getESCDataProcessing().getOptionalProcStepSwitches();
 if ((procSteps.length>0)&&(procSteps[0]==true))
 {
  boolean[] values=new boolean[AllProcSteps.getNumberOfOptionalProcSteps(opCode)];
  values[0]=true;
  escDP.putOptionalProcStepSwitches(values);
 }
 try
 {
  genHeader=new DataPacketGenHeader(packetSerNo,nextTotalLook,1,1,nSamples*numberOfAntennas);
  preface=new PacketPreface(new TimeScale(),0,1,prog, escDP);
  dph=new SDataPacketHeader(cp.getESCEmulatorVersion(),genHeader,preface);
  dplh=(DataPacketLookHeader)AppSpecificForge.getDataPacketGroupHeader(dph,0,7,0,
                                 (int)program.getFrequencyHzByLookNo(nextTotalLook),
                                 program.getPolarizationByLookNo(nextTotalLook),
                                 program.getCodeByLookNo(nextTotalLook));
 }
 catch (IllegalDataFieldException e)
 {Util.showError(e.toString());return null;}
 int packetHeaderSize=dph.getWholeBytesLength();
 int lookHeaderSize=dplh.getWholeBytesLength();
 nPackets=getNumberOfPacketsPerMeasurement(dph,dplh,nLooks);
 // Same buffer count as in generateData, so the indices j used there stay inside this array.
 nBuffers=Math.max(1,100/nPackets)*nPackets;
 scDataArr=new Payload[nBuffers];
 try
 {
  for (int i=0;i<nBuffers;i++)
  {
   // Each buffer gets its own array, because every payload keeps a reference to its data.
   data=new byte[maxPayloadLength];//надо вынести за цикл (для отладки)
   int nextLookOffset=packetHeaderSize;//смещение на заголоаок пакета ДПС
   int nextLookDataSize=dplh.getDataSize();
   int nextLookSize=lookHeaderSize+nextLookDataSize;
   int nextLook=0,maxAbsVal;
   // Looks are packed until the next one would pass 9000 bytes or the measurement is complete,
   // matching the count in getNumberOfPacketsPerMeasurement.
   while (((maxPayloadLength-nextLookOffset-nextLookSize)>=0)&&(nextTotalLook<nLooks))
   {
    // Sample data goes after the look header, and the header is packed afterwards so it can carry
    // the returned peak value as saturation.
    maxAbsVal=generateNextLook(program,data,nextLookOffset+lookHeaderSize,nextTotalLook);
    // Look start offset is the look index times the inter-pulse period, for example look 3 at 50
    // ms is 150 ms.
    dplh.putStartOffset_ms(interLookPeriod_ms*nextTotalLook);
    dplh.putSuggestedFrequency_Hz((int)program.getFrequencyHzByLookNo(nextTotalLook));
    dplh.putSaturation(maxAbsVal);
    dplh.putPolarization(program.getPolarizationByLookNo(nextTotalLook));
    dplh.putCode(program.getCodeByLookNo(nextTotalLook));
    // Gain code cycles through 0 to 7 with the packet serial number.
    dplh.putRxGainCode(packetSerNo%8);
    dplh.pack(data,nextLookOffset);
    nextLookOffset+=nextLookSize;
    nextLook++;nextTotalLook++;
    nextLookDataSize=dplh.getDataSize();
    nextLookSize=lookHeaderSize+nextLookDataSize;
   }
   // The general header is written last, once the number of looks in this packet is known.
   genHeader.putNumOfLooks(nextLook);
   dph.putDataPacketGenHeader(genHeader);
   dph.pack(data);
   // The payload length passed is nextLookOffset, the bytes actually used, not the full 9000-byte
   // array.
   scDataArr[i]=new PayloadScienceData(opCode,packetName,SDataPacketHeader.getMinLength(),
                                -1,packetType,data,nextLookOffset);
   // After the last look the look index restarts at zero, so later buffers repeat the measurement.
   if (nextTotalLook>=nLooks) {packetSerNo=1;nextTotalLook=0;}
   packetSerNo++;
   // The next packet's serial number and first look index are set up front, ready for the
   // following buffer.
   genHeader.putPacketNumber(packetSerNo);
   genHeader.putFirstLookIndex(nextTotalLook);
  }
 } catch (IllegalDataFieldException e)
 {Util.showError(e.toString());return null;}
 return scDataArr;
}
/////////////////////////////////////////////////////////////////////////////////////////
private int generateNextLook(OpSpec_GeneralReception program,byte[] data,int offset,int lookNumber)
{
 // Fixed source geometry for the multibeam patterns: 30 degrees from zenith, with six beam
 // azimuths starting at 270 and each 60 degrees below the previous.
 double zenith=30;
 double incAzimuth=60;
 double startAzimuth=270;
 double[] azimuth=new double[6];
 azimuth[0]=startAzimuth;
 for (int i=1;i<6;i++) azimuth[i]=ExtMath.rangeAngle_degrees(azimuth[i-1]-incAzimuth);
 // Index 0 holds azimuth 0, so beam number b uses azimuth[b-1]; beam 0 never reads these tables
 // because it is handled before the phase calculation.
 double[] cos_azimuth=new double[]{Math.cos(ExtMath.toRadian(0)),Math.cos(ExtMath.toRadian(azimuth[0])),
                                   Math.cos(ExtMath.toRadian(azimuth[1])),Math.cos(ExtMath.toRadian(azimuth[2])),
                                   Math.cos(ExtMath.toRadian(azimuth[3])),Math.cos(ExtMath.toRadian(azimuth[4])),
                                   Math.cos(ExtMath.toRadian(azimuth[5]))};
 double[] sin_azimuth=new double[]{Math.sin(ExtMath.toRadian(0)),Math.sin(ExtMath.toRadian(azimuth[0])),
                                   Math.sin(ExtMath.toRadian(azimuth[1])),Math.sin(ExtMath.toRadian(azimuth[2])),
                                   Math.sin(ExtMath.toRadian(azimuth[3])),Math.sin(ExtMath.toRadian(azimuth[4])),
                                   Math.sin(ExtMath.toRadian(azimuth[5]))};
 int numberOfAntennas=program.getNumberOfAntennas();
 int nSamples=program.getNumberOfRanges();
 int freqNo=program.getFreqNoByLookNo(lookNumber);
 // Odd frequency numbers get a rotation of (freqNo+1)*pi/30, for example 12 degrees for freqNo 1;
 // even ones get none.
 double shift=(freqNo%2==0)?0:(freqNo+1)*Math.PI/30;
 double cosShift=Math.cos(shift),sinShift=Math.sin(shift);
 double dcos,dsin;
 int cos,sin,maxAbsVal=0,m=offset,beamNumber,j,k;
 double deltaPath,x,y,phase;
 // speed of light, m/s
 double lambda=2.99792458E08/program.getFrequencyHzByLookNo(lookNumber);
 // Phase per metre of path difference; at 1 m wavelength and 30 degrees this is pi radians per
 // metre.
 double const1=2*Math.PI*Math.sin(Math.toRadians(zenith))/lambda;
 // Samples are written antenna by antenna, nSamples each, 4 bytes per sample: 2 for the cos part,
 // then 2 for the sin part.
 for (j=0;j<numberOfAntennas;j++)
 {
  beamNumber=-1;
  for (k=0;k<nSamples;k++)
  {
   cos=0;sin=0;
   switch (pattern)
   {
    case PATTERN_MULTIBEAM_STRIPES:
    case PATTERN_MULTIBEAM_SHUFFLE:
     // Stripes use integer arithmetic, so 63 samples give runs of 8 samples with beams 0 to 6 and
     // then 0 again; shuffle steps the beam every sample, restarting for each antenna.
     if (pattern==PATTERN_MULTIBEAM_STRIPES)
      beamNumber=8*k/(nSamples+1)%7;//полосы
     else
      beamNumber=(beamNumber+1)%7;
     // Beam 0 is a plain reference signal with constant phase.
     if (beamNumber==0) {cos=ampSignal;sin=0;break;}
     x=antCoords[j][0];
     y=antCoords[j][1];
     // Projection of the antenna position onto the beam azimuth, which gives the extra path length
     // for a plane wave.
     deltaPath=x*cos_azimuth[beamNumber]+y*sin_azimuth[beamNumber];//вычислить
     phase=const1*deltaPath;
     cos=(int)(ampSignal*Math.cos(phase));
     sin=(int)(ampSignal*Math.sin(phase));
     break;
    case PATTERN_COMPLEMENTARY_CODE:
     cos=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+2*Math.PI*(0+k)/(nSamples/8)));
     sin=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+Math.PI/2+2*Math.PI*(0+k)/(nSamples/8)));
     // The background terms are discarded, so only the code remains; both parts get the same code
     // value because sin is zero here.
     cos=0;sin=0;
     if (program.getComplementaryCodeEnabled())
     {
      cos=addComplementaryCode(lookNumber,k,cos);
      sin=addComplementaryCode(lookNumber,k,-sin);
     }
     break;
    // These patterns scale only with ampNoise, so they stay zero while ampNoise is zero.
    case PATTERN_RUNNER_PHASE:
            cos+=(int)Math.round(ampNoise*Math.cos(2*Math.PI*(0+k)/(nSamples/8)));
            sin=(int)Math.round(ampNoise*Math.sin(2*Math.PI*(0+k)/(nSamples/8)));
            break;
    case PATTERN_PHASE_OFFSET:
     cos=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+2*Math.PI*(0+k)/(nSamples/8)));
     sin=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+Math.PI/2+2*Math.PI*(0+k)/(nSamples/8)));
     break;
    case PATTERN_PGH:
     // The code is added to the cos part only, then the pair is rotated by the frequency-dependent
     // shift as a complex multiplication.
     cos=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+shift+2*Math.PI*(0+k)/(nSamples/8)));
     sin=(int)Math.round(ampNoise*Math.cos(ExtMath.toRadian(33)+shift+Math.PI/2+2*Math.PI*(0+k)/(nSamples/8)));
     cos=addComplementaryCode(lookNumber,k,cos);
     dcos=cos*cosShift-sin*sinShift;
     dsin=cos*sinShift+sin*cosShift;
     cos=(int)dcos;sin=(int)dsin;
     break;
   }
   FC.convertInt2Bytes(cos,data,m,2);
   FC.convertInt2Bytes(sin,data,m+2,2);
   // Peak absolute value over both parts and all samples; the caller stores it as the look's
   // saturation.
   maxAbsVal=Math.max(maxAbsVal,Math.abs(cos));
   maxAbsVal=Math.max(maxAbsVal,Math.abs(sin));
   m+=4;
  }
 }
 return maxAbsVal;
}
/////////////////////////////////////////////////////////////////////////////////////////
private class Interpretor extends Thread
{
 /**
  * The thread given at construction, which is the one that ran runConsoleMode.
  */
 private Thread continuousSendingThread;


 Interpretor(Thread continuousSendingThread)
 {
  this.continuousSendingThread=continuousSendingThread;
 }
 /////////////////////////////////////////////////////////////////
 public void run()
 {
  try
  {
   while (true)
   {
    // Blocks for each incoming command; only type 49 is acted on and all other types are ignored.
    Payload payload=cp.waitNextCommand();
    int type=payload.getType();
    switch (type)
    {
     // request for the DESC configuration packet
     case 49:
      // Wakes runConsoleMode, which is waiting to send the configuration packet.
      requestConfPacketReceived.post();
      break;
    }
   }
  }
  catch (Exception e) {Util.printThreadStackTrace(e);return;}
 }
}
/////////////////////////////////////////////////////////////////////////////////////////
}
