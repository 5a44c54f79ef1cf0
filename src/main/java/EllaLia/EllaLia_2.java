/*
 * Turns a set of rotors into traces through six stages kept in stepNumber: preset the rotors,
 * evolve them with the Anna network under a temperature schedule, cluster them bottom-up, build
 * trace segments from the clusters, combine the segments, and collect the traces. nextStep runs
 * one stage per call and run repeats it until it returns false; startOver rewinds the pipeline.
 * Parameters are read from a per-host ini file when the host name is set, edited in the options
 * dialog by tuneParameters, and written back through putParameters and saveParameters. One
 * smoothing filter object is shared by the rotors, trace segments, segments builder and trace
 * collector, so changing its length affects every stage that uses it.
 */
package EllaLia;

import General.ApplicationProperties;
import General.ExtMath;
import General.FC;
import General.ParamDesc;
import General.SmoothingFilter;
import General.SmoothingFilterConst;

import Recognizer.Clusters;
import Recognizer.Dots;
import Recognizer.Drawing;
import Recognizer.Rotors;
import Recognizer.Trace;
import Recognizer.TraceRecognizer;
import Recognizer.TraceSegments;
import Recognizer.Tracel;
import Recognizer.Tracels;
import Recognizer.Traces;

import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JComboBox;

public class EllaLia_2 extends TraceRecognizer{
    /**
     * Used in the ini file name, as the properties name and as the parameter-description name, so
     * changing it makes loading read a different file.
     */
    private static final String NAME = "AnnaRotor";
    /**
     * Passed to ParamDesc together with NAME when the parameter description is first built.
     */
    private static final String version = "1.3";

    private String hostName = "";
    private Frame hostFrame;
    private String iniFileName;
    private ApplicationProperties properties;

    /**
     * When true, stage 2 performs one network update per nextStep call instead of evolving to
     * completion in a single call.
     */
    public boolean stepThroughEvolving = false;

    private Graphics g;
    private Drawing drawing;
    /**
     * These flags reach rotorClusterer and segmentsBuilder only by being copied in setDrawing, so
     * they must be set before setDrawing is called.
     */
    private boolean
            batchMode = false,
            consoleMode = false,
            stepMode = false,
            verboseOption = false;

    /**
     * Maps a network step number to a temperature; it is recalculated after each change of its
     * start, stop or length settings.
     */
    private TemperatureScheme temperatureScheme = new TemperatureScheme();

    /**
     * This single instance is handed to traceSegments, segmentsBuilder, traceCollector and rotors,
     * so its length setting applies to all of them.
     */
    private SmoothingFilter smoothingFilter = new SmoothingFilterConst();
    public Rotors rotors = new Rotors();
    public Tracels tracelPool = new Tracels();
    public Clusters clusters = new Clusters();

    /**
     * Built on tracelPool, whose tracels are replaced in stage 4 before the segments are
     * re-pointed at the pool.
     */
    public TraceSegments traceSegments = new TraceSegments(tracelPool, smoothingFilter);
    private Anna anna = new Anna();
    private RotorClusterer rotorClusterer = new RotorClusterer(rotors, this);

    private SegmentsBuilder segmentsBuilder = new SegmentsBuilder(smoothingFilter);
    private TraceCollector traceCollector = new TraceCollector(tracelPool, smoothingFilter);

    private int currentSession = 0;

    private boolean startPhaseDone = false;

    private boolean eofProcess = false;
    private int stepNumber = 1; // when running EllaLia the process may be
                                // stopped after any step. Next it can be continued in
                                // step-by-step mode. This stepNumber variable stores
                                // the current step


    private ParamDesc paramDesc = null;

/////////////////////////////////////////////////////////////////

    public EllaLia_2 () {
        // Delegates to the host-name constructor, which loads the parameters straight away.
        this("");
    }

    public EllaLia_2 (String hostName) {
        // A failure while loading is printed and swallowed, so the object is still constructed,
        // and any parameter not yet read keeps its initial value.
        try {
            setHostName(hostName);
        }
        catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public String getStepShortName() {
        return "AnnaTR";
    }

    public String getStepFullName() {
        return "Anna Trace Recognizer";
    }

    public String getInputContentClassName() {
        return "";
    }

    public String getOutputContentClassName() {
        return "";
    }

    /**
     * For a host name "Scanner" the ini file becomes "Scanner_AnnaRotor.ini"; a new properties
     * object is created for it and parameters are reloaded at once.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
        iniFileName = hostName + "_" + NAME + ".ini";
        properties = new ApplicationProperties(iniFileName, NAME);
        loadParameters();
    }

    public void setHostFrame(Frame frame) {
        hostFrame = frame;
    }

    /**
     * Each get passes the current field value as its default, so a key missing from the file
     * leaves that field unchanged; several targets are static fields of Anna and RotorClusterer
     * rather than instance fields.
     */
    public void loadParameters() {
        properties.load ();
        anna.initStateAlgorithm = properties.get("InitialStateAlgorithm", anna.initStateAlgorithm);
        anna.startRadius = properties.get("StartRadius", anna.startRadius);
        anna.stepRadius = properties.get("StepRadius", anna.stepRadius);
        Anna.nearZoneRange = properties.get("NearZoneRange", Anna.nearZoneRange);
        Anna.midZoneRange = properties.get("MidZoneRange", Anna.midZoneRange);
        anna.deadZone = properties.get("DeadZone", anna.deadZone);
        // Any dead-zone name other than "None" turns the dead zone on.
        anna.useDeadZone = !"None".equals(anna.deadZone);
        // Only the cosine is stored; a stored 0.5 yields an angle limit of 60 degrees, and a value
        // outside -1 to 1 makes Math.acos return NaN.
        Anna.deadZoneCosineLimit = properties.get("DeadZoneCosineLimit", Anna.deadZoneCosineLimit);
        // The angle limit is not stored in the file; it is derived from the stored cosine limit.
        Anna.deadZoneAngleLimit = Math.toDegrees(Math.acos(Anna.deadZoneCosineLimit));
        anna.autoTerminationCondition = properties.get("AutoTerminationOfEvolving", anna.autoTerminationCondition);
        anna.terminatingEnergyChange = properties.get("TerminatingEnergyChange", anna.terminatingEnergyChange);

        anna.rotorModel = properties.get("RotorModel", anna.rotorModel);
        anna.betaAngleTerm = properties.get("BetaAngleTerm", anna.betaAngleTerm);
        anna.weightEnhancesNeuronContribution = properties.get("WeightEnhancesContribution", anna.weightEnhancesNeuronContribution);
        anna.colorMatchEnhancesNeuronContribution = properties.get("ColorMatchEnhancesContribution",
                anna.colorMatchEnhancesNeuronContribution);
        anna.autoTemperatureAdjusting = properties.get("AutoTemperatureAdjusting", anna.autoTemperatureAdjusting);
        anna.autoTemperatureCoef = properties.get("AutoTemperatureCoef", anna.autoTemperatureCoef);

        temperatureScheme.setStartTemperature(properties.get("StartTemperature", temperatureScheme.getStartTemperature()));
        temperatureScheme.setStopTemperature(properties.get("StopTemperature", temperatureScheme.getStopTemperature()));
        temperatureScheme.setProcessLength(properties.get("ProcessLengthTemperature", temperatureScheme.getProcessLength()));
        // Called after all three settings are in place so the schedule uses the loaded values.
        temperatureScheme.calculate();

        stepThroughEvolving = properties.get("StepThroughEvolving", stepThroughEvolving);
        Anna.distanceAttenuationLaw = properties.get("DistanceAttenuationLaw", Anna.distanceAttenuationLaw);

        RotorClusterer.clusteringAlgorithm = properties.get("ClusteringAlgorithm", RotorClusterer.clusteringAlgorithm);
        rotorClusterer.linkRangeX = properties.get("LinkRangeX", rotorClusterer.linkRangeX);
        rotorClusterer.linkRangeY = properties.get("LinkRangeY", rotorClusterer.linkRangeY);
        RotorClusterer.closenessCriterion = properties.get("ClosenessCriterion", RotorClusterer.closenessCriterion);
        rotorClusterer.minFitForClusterConnection = properties.get("MinFitForClusterConnection", rotorClusterer.minFitForClusterConnection);
        rotorClusterer.removeConflictingNextRotorLinks = properties.get("RemoveConflictingNextRotorLinks",
                rotorClusterer.removeConflictingNextRotorLinks);
        rotorClusterer.maximumClusterOverlap = properties.get("MaximumClusterOverlap", rotorClusterer.maximumClusterOverlap);

        // Applied to the shared filter, so the segments, builder and collector all see the new
        // length.
        smoothingFilter.setLength(properties.get("SmoothingFilterLength", smoothingFilter.getLength()));

        segmentsBuilder.builderAlgorithm = properties.get("SegmentsBuilderAlgorithm", segmentsBuilder.builderAlgorithm);

        traceCollector.combiningAlgorithm = properties.get("CombiningAlgorithm", traceCollector.combiningAlgorithm);
        traceCollector.segmentConnectionThreshold = properties.get("SegmentConnectionThreshold", traceCollector.segmentConnectionThreshold);
        traceCollector.angleDistLambda = properties.get("AngleDistLambda", traceCollector.angleDistLambda);
        traceCollector.minTraceLength = properties.get("MinTraceLength", traceCollector.minTraceLength);
        traceCollector.maxTraceGapsPercent = properties.get("MaxTraceGapsPercent", traceCollector.maxTraceGapsPercent);
        traceCollector.smoothingOfTraces = properties.get("SmoothTrace", traceCollector.smoothingOfTraces);

        // Integer division with a floor of 3: a minimum trace length of 20 gives 6, while 7 gives
        // 7/3 = 2, which is raised to 3; tuneParameters repeats the same formula.
        segmentsBuilder.minAdmittableSegmentLength = Math.max(traceCollector.minTraceLength / 3, 3);

        // Hands the shared filter to the rotors after its length has been set.
        rotors.setFilter(smoothingFilter);

    }

    /**
     * Refills the parameter description, which is built on the same properties object, and then
     * writes the properties file.
     */
    public void saveParameters() {
        putParameters();
        properties.save ();
    }


    /**
     * The description is created once and then cleared and refilled on each call, so it always
     * holds current values; the keys match the ones read in loadParameters, and a new parameter
     * needs an entry in both places.
     */
    private void putParameters() {
        if (paramDesc == null) {
            paramDesc = new ParamDesc(properties, NAME, version);
        }
        paramDesc.clearParameters();

        paramDesc.put("InitialStateAlgorithm", anna.initStateAlgorithm);
        paramDesc.put("RotorModel", anna.rotorModel);
        paramDesc.put("BetaAngleTerm", anna.betaAngleTerm);
        paramDesc.put("NearZoneRange", Anna.nearZoneRange);
        paramDesc.put("MidZoneRange", Anna.midZoneRange);
        paramDesc.put("DeadZone", anna.deadZone);
        // Only the cosine limit is saved; the angle limit is rebuilt from it on load.
        paramDesc.put("DeadZoneCosineLimit", Anna.deadZoneCosineLimit);
        paramDesc.put("StartRadius", anna.startRadius);
        paramDesc.put("StepRadius", anna.stepRadius);
        paramDesc.put("WeightEnhancesContribution", anna.weightEnhancesNeuronContribution);
        paramDesc.put("ColorMatchEnhancesContribution", anna.colorMatchEnhancesNeuronContribution);
        paramDesc.put("AutoTemperatureAdjusting", anna.autoTemperatureAdjusting);
        paramDesc.put("AutoTemperatureCoef", anna.autoTemperatureCoef);
        paramDesc.put("StartTemperature", temperatureScheme.getStartTemperature());
        paramDesc.put("StopTemperature", temperatureScheme.getStopTemperature());
        paramDesc.put("ProcessLengthTemperature", temperatureScheme.getProcessLength());
        paramDesc.put("AutoTerminationOfEvolving", anna.autoTerminationCondition);
        paramDesc.put("TerminatingEnergyChange", anna.terminatingEnergyChange);
        paramDesc.put("ClusteringAlgorithm", RotorClusterer.clusteringAlgorithm);
        paramDesc.put("LinkRangeX", rotorClusterer.linkRangeX);
        paramDesc.put("LinkRangeY", rotorClusterer.linkRangeY);
        paramDesc.put("ClosenessCriterion", RotorClusterer.closenessCriterion);
        paramDesc.put("StepThroughEvolving", stepThroughEvolving);
        paramDesc.put("DistanceAttenuationLaw", Anna.distanceAttenuationLaw);
        paramDesc.put("MinFitForClusterConnection", rotorClusterer.minFitForClusterConnection);
        paramDesc.put("RemoveConflictingNextRotorLinks", rotorClusterer.removeConflictingNextRotorLinks);
        paramDesc.put("MaximumClusterOverlap", rotorClusterer.maximumClusterOverlap);

        paramDesc.put("SmoothingFilterLength", smoothingFilter.getLength());
        paramDesc.put("AngleDistLambda", traceCollector.angleDistLambda);
        paramDesc.put("SegmentConnectionThreshold", traceCollector.segmentConnectionThreshold);
        paramDesc.put("SegmentsBuilderAlgorithm", segmentsBuilder.builderAlgorithm);
        paramDesc.put("CombiningAlgorithm", traceCollector.combiningAlgorithm);
        paramDesc.put("MinTraceLength", traceCollector.minTraceLength);
        paramDesc.put("MaxTraceGapsPercent", traceCollector.maxTraceGapsPercent);
        paramDesc.put("SmoothTrace", traceCollector.smoothingOfTraces);
    }


    public String getName() {
        return NAME;
    }

    public String description() {
        return "";
    }

    /**
     * Builds the description on the first call only; later calls return what the most recent
     * putParameters stored, and putParameters runs only here and in saveParameters.
     */
    public String getParamDesc() {
        if (paramDesc == null) {
            putParameters();
        }
        return paramDesc.getDescription();
    }

    public void setGraphics(Graphics g) {
        this.g = g;
    }

    public void setBatchMode(boolean flag){
        batchMode = flag;
    }

    public void setConsoleMode(boolean flag){
        consoleMode = flag;
    }

    public void setStepMode(boolean flag){
        stepMode = flag;
    }

    public void setVerboseOption(boolean flag){
        verboseOption = flag;
    }

    /**
     * Returns the same rotors object as getRotors, viewed as Dots.
     */
    public Dots getDots() {
        return rotors;
    }

    public Rotors getRotors() {
        return rotors;
    }

    public Clusters getClusters() {
        return clusters;
    }

    public TraceSegments getTraceSegments() {
        return traceSegments;
    }

    /**
     * The trace list belongs to traceCollector and is filled in stage 6.
     */
    public Traces getTraceList() {
        return traceCollector.traces;
    }

    /**
     * The mode flags are copied by value at this moment, so later calls to the mode setters do not
     * reach the clusterer or the segments builder.
     */
    public void setDrawing(Drawing drawing) {
        this.drawing = drawing;
        rotorClusterer.setDrawing(drawing);
        rotorClusterer.batchMode = batchMode;
        rotorClusterer.consoleMode = consoleMode;
        rotorClusterer.stepMode = stepMode;
        rotorClusterer.verboseOption = verboseOption;

        segmentsBuilder.setDrawing(drawing);
        segmentsBuilder.batchMode = batchMode;
        segmentsBuilder.consoleMode = consoleMode;
        segmentsBuilder.stepMode = stepMode;
        segmentsBuilder.verboseOption = verboseOption;
    }

    public int getQtyOfTraces() {
        return traceCollector.traces.getSize();
    }

    /**
     * Truncates the trace's first x toward zero, so 12.9 becomes 12; i must be a valid trace
     * index.
     */
    public int getStartX(int i) {
        Trace trace = traceCollector.traces.getTrace(i);
        return (int) trace.firstX();
    }

    public int getEndX(int i) {
        Trace trace = traceCollector.traces.getTrace(i);
        return (int) trace.lastX();
    }

    /**
     * Rewinds to stage 1, empties the trace list and clears the active flags of the rotors,
     * clusters and segments; the network step counter restarts at 0 rather than at its initial 1.
     */
    public void startOver() {
        stepNumber = 1;
        traceCollector.traces.removeAllTraces();
        traceSegments.active = false;
        clusters.active = false;
        rotors.active = false;
        neuralNetworkStartOver();
    }

    /**
     * Runs the remaining stages from the current stepNumber; if stepNumber is already past stage 6
     * it returns at once, and step-through evolving only adds loop passes.
     */
    public void run() {
        while(nextStep ()) {
        }
    }

    /**
     * Returns true while more stages remain and false after stage 6 or when stepNumber is out of
     * range.
     */
    public boolean nextStep() {
        // On stage 1 the ruler radius is set from the start radius; with the "Distances" criterion
        // each rotor gets projections of 0.01 and weight 1, and the pipeline jumps to stage 3,
        // skipping the preset and the evolution.
        if (stepNumber == 1) {
            rotors.ruler.setRadius(anna.startRadius);
            if (rotorClusterer.closenessCriterion.equals("Distances")) {
                for (int i=0; i<rotors.totalNumber; ++i) {
                    rotors.setProjX(i, (float) 0.01);
                    rotors.setProjY(i, (float) 0.01);
                    rotors.setWeight(i, 1.);
                }
                stepNumber = 3;
            }
        }

        switch (stepNumber) {
            case 1 : {
                if (verboseOption) {
                    System.out.println ("Number of points = " + rotors.totalNumber);
                }
                presetRotors();
                rotors.active = true;
                draw("Rotors preset");
                stepNumber++;
                // A rotor model of "None" skips the evolution, so the next call goes straight from
                // stage 1 to stage 3.
                if (anna.rotorModel.equals("None")) stepNumber++;
                break;
            }

            case 2 : {
                rotors.active = true;
                // One update per call; the stage advances only when the network reports it has
                // finished, and the frame is drawn after every update, including the last one.
                if (stepThroughEvolving) {
                    if (neuralNetworkNextStep()) stepNumber++;
                    draw("NN step #" + neuralNetworkStepNumber);
                }
                else {
                    // Loops until the network reports it has finished, drawing after each update
                    // that does not finish it; the final update is not drawn here.
                    while (!neuralNetworkNextStep()) {
                        draw("NN step #" + neuralNetworkStepNumber);
                    }
                    stepNumber++;
                }
                break;
            }

            case 3 : {
                // The clusters are sized to the current rotor count before bottom-up clustering
                // fills them.
                clusters.allocateMemory(rotors.totalNumber);
                rotorClusterer.runBottomUpClustering(clusters);
                if (verboseOption) {
                    int biggest = clusters.findBiggestCluster();
                    if (verboseOption) {
                        System.out.println("Clustering finished: " + clusters.quantity ());
                        System.out.println("Biggest cluster is " + biggest + " with length " +
                            clusters.length(biggest));
                    }
                }
                rotors.active = false;
                clusters.active = true;
                draw("Clustering finished: " + clusters.quantity ());
                stepNumber++;
                break;
            }

            case 4 : {
                // The tracels are rebuilt from the rotors on every pass and replace the pool's
                // contents; traceSegments is then re-pointed at the pool before the builder gets
                // the rotors, clusters and segments.
                tracelPool.setTracels(Tracels.buildTracelsFromRotors(rotors.r));
                traceSegments.setTracels(tracelPool);
                segmentsBuilder.allocateMemory(rotors, clusters, traceSegments);
                segmentsBuilder.run();
                if (verboseOption) {
                    System.out.println ("Trace segments created: " + traceSegments.size());
                }
                clusters.active = false;
                traceSegments.active = true;
                draw("Trace segments created: " + traceSegments.size());
                stepNumber++;
                break;

            }

            case 5 : {
                // Combining changes the segment list in place, so the size printed and drawn here
                // is the count after combining.
                traceCollector.combineSegments(traceSegments);
                if (verboseOption) {
                    System.out.println("Segments Combined: " + traceSegments.size());
                }
                draw("Segments Combined: " + traceSegments.size());
                stepNumber++;
                break;
            }

            case 6 : {
                // Collection fills traceCollector.traces, which getTraceList, getQtyOfTraces and
                // getTrace read.
                traceCollector.collectTraces(traceSegments);
                traceSegments.active = false;
                draw("Traces Collected: " + traceCollector.traces.getSize());
                stepNumber++;
                // Returns false while leaving stepNumber at 7, so run stops and later calls fall
                // through to the default branch.
                return false;
            }

            // Covers stepNumber 7 and any other value outside 1 to 6; startOver is needed before
            // the pipeline can run again.
            default: {
                return false;
            }
        }

        return true;
    }


    /**
     * Loads every current value into the dialog, shows it and reads options.ok once show returns;
     * only on OK are the fields parsed back, some bounded, and the parameters saved.
     */
    public void tuneParameters() {
        AnnaOptions options = new AnnaOptions(hostFrame);
        options.cbInitialState.setSelectedIndex(anna.initStateAlgorithm);
        options.tfStartRadius.setText(FC.DoubleToString(anna.startRadius, 4, 1));
        options.ckbStepThroughEvolving.setSelected(stepThroughEvolving);
        options.tfRadiusIncrements.setText(FC.DoubleToString(anna.stepRadius, 4, 1));
        options.tfNearZone.setText(FC.DoubleToString(Anna.nearZoneRange, 4, 1));
        options.tfMidZone.setText(FC.DoubleToString(Anna.midZoneRange, 4, 1));
        // Each combo box is filled before its current value is selected further down.
        setupComboBox(options.cbDeadZone, Anna.deadZones);
        anna.useDeadZone = !"None".equals(anna.deadZone);
        // The angle limit is shown by plain string concatenation, without the fixed-width
        // formatting used for the other fields.
        options.tfDeadZoneAngleLimit.setText("" + Anna.deadZoneAngleLimit);
        options.tfLinkRangeX.setText(FC.DoubleToString(rotorClusterer.linkRangeX, 4, 1));
        options.tfLinkRangeY.setText(FC.DoubleToString(rotorClusterer.linkRangeY, 4, 1));

        setupComboBox(options.cbRotorModel, Anna.rotorModels);
        options.cbDeadZone.setSelectedItem(anna.deadZone);
        options.cbRotorModel.setSelectedItem(anna.rotorModel);
        options.tfBetaAngleTerm.setText(FC.DoubleToString(anna.betaAngleTerm, 4, 2));
        options.ckbWeightEnhancer.setSelected(anna.weightEnhancesNeuronContribution);
        options.ckbColorMatchEnhancer.setSelected(anna.colorMatchEnhancesNeuronContribution);
        options.ckbAutoScheme.setSelected(anna.autoTemperatureAdjusting);
        options.tfAutoTempCoef.setText(FC.DoubleToString(anna.autoTemperatureCoef, 4, 1));
        options.tfStartTemperature.setText(FC.DoubleToString(temperatureScheme.getStartTemperature(), 5, 2));
        options.tfStopTemperature.setText(FC.DoubleToString(temperatureScheme.getStopTemperature(), 5, 2));
        options.tfStepsTemperature.setText(FC.IntegerToString(temperatureScheme.getProcessLength(), 2));

        options.ckbFixedNumSteps.setSelected(!anna.autoTerminationCondition);
        options.tfTerminatingEnergyChange.setText("" + anna.terminatingEnergyChange);

        options.tfDistanceAttenuationLaw.setText(FC.DoubleToString(Anna.distanceAttenuationLaw, 4, 2));
        setupComboBox(options.cbClusteringAlgorithm, rotorClusterer.clusteringAlgorithmTitles);
        setupComboBox(options.cbClosenessCriterion, rotorClusterer.closenessCriterionTitles);
        options.cbClusteringAlgorithm.setSelectedItem(RotorClusterer.clusteringAlgorithm);
        options.cbClosenessCriterion.setSelectedItem(RotorClusterer.closenessCriterion);
        options.tfMinFitForClusterConnecting.setText(FC.DoubleToString(rotorClusterer.minFitForClusterConnection, 4, 2));
        options.ckbResolveConflictingLinks.setSelected(rotorClusterer.removeConflictingNextRotorLinks);
        options.tfFreqOverlapClustering.setText("" + rotorClusterer.maximumClusterOverlap);

        setupComboBox(options.cbSegmentsBuilder, SegmentsBuilder.segmentBuilderAlgorithmTitles);
        options.cbSegmentsBuilder.setSelectedItem(segmentsBuilder.builderAlgorithm);

        setupComboBox(options.cbSegmentCombining, TraceCollector.combiningAlgorithmTitles);
        options.cbSegmentCombining.setSelectedItem(traceCollector.combiningAlgorithm);

        options.tfSmootherLength.setText(FC.IntegerToString(smoothingFilter.getLength()));
        options.tfMinTraceLength.setText("" + traceCollector.minTraceLength);
        options.tfMaxTraceGaps.setText("" + traceCollector.maxTraceGapsPercent);
        options.tfSegmentConnectionThreshold.setText("" + traceCollector.segmentConnectionThreshold);
        options.tfAngleDistLambda.setText("" + traceCollector.angleDistLambda);
        options.ckbSmoothTrace.setSelected(traceCollector.smoothingOfTraces);

        options.setEnablings();
        options.show();
        if (options.ok) {
            anna.initStateAlgorithm = options.cbInitialState.getSelectedIndex();
            String text = options.tfStartRadius.getText();
            // The current value is passed to each FC parse call together with the entered text.
            anna.startRadius = (float) FC.StringToDouble(text, 0, anna.startRadius);
            text = options.tfRadiusIncrements.getText();
            anna.stepRadius = (float) FC.StringToDouble(text, 0, anna.stepRadius);
            text = options.tfNearZone.getText();
            Anna.nearZoneRange = (float) FC.StringToDouble(text, 0, Anna.nearZoneRange);
            text = options.tfMidZone.getText();
            Anna.midZoneRange = (float) FC.StringToDouble(text, 0, Anna.midZoneRange);

            anna.deadZone = (String) options.cbDeadZone.getSelectedItem();
            anna.useDeadZone = !"None".equals(anna.deadZone);

            text = options.tfDeadZoneAngleLimit.getText();
            Anna.deadZoneAngleLimit = FC.StringToDouble(text, 0, Anna.deadZoneAngleLimit);
            // The cosine is rebuilt from the entered angle so the two stay consistent; the cosine
            // is what gets saved, so an entered angle of 60 degrees is stored as 0.5.
            Anna.deadZoneCosineLimit = Math.cos(ExtMath.toRadian(Anna.deadZoneAngleLimit));
            text = options.tfLinkRangeX.getText();
            rotorClusterer.linkRangeX = (float) FC.StringToDouble(text, 0, rotorClusterer.linkRangeX);
            text = options.tfLinkRangeY.getText();
            rotorClusterer.linkRangeY = (float) FC.StringToDouble(text, 0, rotorClusterer.linkRangeY);

            anna.rotorModel = (String) options.cbRotorModel.getSelectedItem();
            text = options.tfBetaAngleTerm.getText();
            anna.betaAngleTerm = FC.StringToDouble(text, 0, anna.betaAngleTerm);
            anna.weightEnhancesNeuronContribution = options.ckbWeightEnhancer.isSelected();
            anna.colorMatchEnhancesNeuronContribution = options.ckbColorMatchEnhancer.isSelected();
            anna.autoTemperatureAdjusting = options.ckbAutoScheme.isSelected();
            text = options.tfAutoTempCoef.getText();
            anna.autoTemperatureCoef = FC.StringToDouble(text, 0, anna.autoTemperatureCoef);

            // The checkbox is inverted: a checked fixed-step box turns auto termination off.
            anna.autoTerminationCondition = !options.ckbFixedNumSteps.isSelected();
            text = options.tfTerminatingEnergyChange.getText();
            anna.terminatingEnergyChange = (float) FC.StringToDouble(text, 0, anna.terminatingEnergyChange);

            text = options.tfStartTemperature.getText();
            temperatureScheme.setStartTemperature((float) FC.StringToDouble(text, 0, temperatureScheme.getStartTemperature()));
            text = options.tfStopTemperature.getText();
            temperatureScheme.setStopTemperature((float) FC.StringToDouble(text, 0, temperatureScheme.getStopTemperature()));
            text = options.tfStepsTemperature.getText();
            temperatureScheme.setProcessLength(FC.StringToInteger(text, 0, temperatureScheme.getProcessLength()));
            temperatureScheme.calculate();

            text = options.tfDistanceAttenuationLaw.getText();
            Anna.distanceAttenuationLaw = FC.StringToDouble(text, 0, Anna.distanceAttenuationLaw);
            // These fields are static, so the new choice applies to every RotorClusterer, not just
            // this instance.
            rotorClusterer.clusteringAlgorithm = (String) options.cbClusteringAlgorithm.getSelectedItem();
            rotorClusterer.closenessCriterion = (String) options.cbClosenessCriterion.getSelectedItem();
            stepThroughEvolving = options.ckbStepThroughEvolving.isSelected();
            text = options.tfMinFitForClusterConnecting.getText();
            rotorClusterer.minFitForClusterConnection = (float)
                FC.StringToDouble(text, 0, rotorClusterer.minFitForClusterConnection);
            // The parsed fit is bounded with ExtMath.restrictValue to the range 0 to 1.
            rotorClusterer.minFitForClusterConnection = (float) ExtMath.restrictValue(
                rotorClusterer.minFitForClusterConnection, 0.0, 1.0);
            rotorClusterer.removeConflictingNextRotorLinks =
                options.ckbResolveConflictingLinks.isSelected();
            text = options.tfFreqOverlapClustering.getText();
            rotorClusterer.maximumClusterOverlap =
                FC.StringToInteger(text, 0, rotorClusterer.maximumClusterOverlap);

            segmentsBuilder.builderAlgorithm = (String) options.cbSegmentsBuilder.getSelectedItem();
            traceCollector.combiningAlgorithm = (String) options.cbSegmentCombining.getSelectedItem();

            text = options.tfSmootherLength.getText();
            smoothingFilter.setLength(
                FC.LenientStringToInteger(text, 0, smoothingFilter.getLength()));
            // The shared filter's length is bounded to 3 to 100 after parsing.
            smoothingFilter.setLength(ExtMath.restrictValue(smoothingFilter.getLength(), 3, 100));
            text = options.tfMinTraceLength.getText();
            traceCollector.minTraceLength =
                FC.LenientStringToInteger(text, 0, traceCollector.minTraceLength);
            // Bounded to 4 to 300; the minimum segment length is then recomputed, giving 4/3 = 1
            // raised to 3 at the low end and 300/3 = 100 at the high end.
            traceCollector.minTraceLength = ExtMath.restrictValue(traceCollector.minTraceLength, 4, 300);
            segmentsBuilder.minAdmittableSegmentLength = Math.max(traceCollector.minTraceLength / 3, 3);
            text = options.tfMaxTraceGaps.getText();
            traceCollector.maxTraceGapsPercent =
                FC.LenientStringToInteger(text, 0, traceCollector.maxTraceGapsPercent);
            traceCollector.maxTraceGapsPercent = ExtMath.restrictValue(traceCollector.maxTraceGapsPercent, 0, 100);
            text = options.tfAngleDistLambda.getText();

            // Parsed as an integer and then bounded to 0 to 100, like the connection threshold
            // below it.
            traceCollector.angleDistLambda =
                FC.LenientStringToInteger(text, 0, traceCollector.angleDistLambda);
            traceCollector.angleDistLambda = ExtMath.restrictValue(traceCollector.angleDistLambda, 0, 100);
            text = options.tfSegmentConnectionThreshold.getText();
            traceCollector.segmentConnectionThreshold =
                FC.LenientStringToInteger(text, 0, traceCollector.segmentConnectionThreshold);
            traceCollector.segmentConnectionThreshold = ExtMath.restrictValue(traceCollector.segmentConnectionThreshold, 0, 100);
            traceCollector.smoothingOfTraces = options.ckbSmoothTrace.isSelected();
            // Saved only when OK was pressed; on cancel the parameters stay as they were.
            saveParameters();
        }

        options.dispose();
        // The filter is handed to the rotors again whether or not the dialog was accepted.
        rotors.setFilter(smoothingFilter);
    }


    /**
     * Clears the box and adds the items in array order; the caller selects the current value
     * afterwards.
     */
    private void setupComboBox(JComboBox cb, String[] items) {
        cb.removeAllItems();
        for (int i=0; i<items.length; ++i) {
            cb.addItem(items[i]);
        }
    }

    /**
     * Draws only in step or verbose mode and never in console mode; it needs setDrawing and
     * setGraphics to have been called, or the drawing call will hit a null reference.
     */
    private void draw(String title){
        if ((stepMode || verboseOption) && (!consoleMode)) {
            drawing.setTitle(title);
            drawing.paint(g);
        }
    }

    void presetRotors() {
        anna.presetRotors(rotors);
    }


    /**
     * Indexes the temperature schedule; it starts at 1 on construction and at 0 after startOver.
     */
    private int neuralNetworkStepNumber = 1;
    /**
     * Starting at Double.MAX_VALUE makes the first energy difference huge, so auto termination
     * cannot stop after the first update.
     */
    private double previousEnergyPerNeuron = Double.MAX_VALUE;
    private double energyPerNeuron;

    private void neuralNetworkStartOver() {
        neuralNetworkStepNumber = 0;
        previousEnergyPerNeuron = Double.MAX_VALUE;
    }

    /**
     * Returns true when evolution is finished; an empty rotor set finishes at once, which also
     * avoids dividing by zero below. Otherwise it sets the temperature for the current step, runs
     * one update and computes the energy per rotor.
     */
    private boolean neuralNetworkNextStep(){
        if (rotors.totalNumber() <= 0) {
            return true;
        }
        anna.setTemperature(temperatureScheme.get(neuralNetworkStepNumber));
        anna.updateOnce(rotors);
        energyPerNeuron = anna.energy / rotors.totalNumber();

        if (verboseOption) {
            System.out.println("#"+
                FC.IntegerToString(neuralNetworkStepNumber, 3).replace(' ', '0') +
                " T=" + anna.getTemperature() + " E-per-N=" + energyPerNeuron);
        }

        // A hard cap: once the counter passes 100, evolution ends whatever the termination
        // settings are.
        if (neuralNetworkStepNumber > 100) return true;

        if (anna.autoTerminationCondition) {
            // The threshold is scaled per rotor: a terminating change of 0.5 with 50 rotors gives
            // 0.01, so going from 1.230 to 1.225 (a difference of 0.005) stops the evolution.
            if (Math.abs(previousEnergyPerNeuron - energyPerNeuron) <
                anna.terminatingEnergyChange / rotors.totalNumber()) return true;
        }
        else {
            // The update runs before this check, so with a process length of 30 and the counter
            // starting at 0, the last update uses step 31.
            if (neuralNetworkStepNumber > temperatureScheme.getProcessLength()) return true;
        }
        // The energy and the counter are advanced only when evolution continues, so the counter
        // keeps the number of the final step.
        previousEnergyPerNeuron = energyPerNeuron;
        neuralNetworkStepNumber++;
        return false;
    }

   /**
    * Returns the tracel array of trace i from the collected trace list; i must be a valid index.
    */
   public Tracel[] getTrace(int i) {
        return traceCollector.traces.getTrace(i).tracels;
   }
}
