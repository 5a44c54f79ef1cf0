package BRIRIRIX.Editors;
import BRIRIRIX.Data.Program.FD_SamplingStartDelay;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.AbstractStation;
import General.DebugParam;
import General.ExtMath;
import General.FC;
import General.Quantities.U_s;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PEP_Sounding extends ProgramEditor {

	public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();

	// collection of data processes and their visual interface
	private static final String[]   DATA_PROCESSES_CHOICES;
	private static final String [][][]      DATA_PROCESSES_FORMAT_BIN_NAMES;
	private Window parentWindow;
	private IxreDor_ControlPar cp;

	// fields
	private FieldParams fieldParams=new FieldParams(new OpSpec_Sounding());

	// tx stations
	private Station[]                   legalTxStations =ts.getLegalTxStations(txSnapshot);
	private         Station                 txStation       =ts.getStation        (txSnapshot,0);
	private                     SystemSpecs txStationSys;
	private boolean                     manuallyChooseTxStationModel, txUDDProblem, txModelProblem;

	private JComboBox        cbConstantGain        =new JComboBox(),
	                  cbAutogain            =new JComboBox(),
	                  cbRxGain              =new JComboBox();
	private JButton          btnConstantGain       =new JButton();
	private JLabel           lblAutogain           =new JLabel();
	private JButton          btnRxGain             =new JButton();
	private JLabel           lblTxStationProblem   =new JLabel("Tx station:");
	private JButton          btnTxStationProblem   =new JButton();
	private JLabel           lblTxStation          =new JLabel("Tx station:");
	private JComboBox        cbTxStation           =new JComboBox();
	private JLabel           lblTxStationModel     =new JLabel("Tx station model:");
	private JComboBox        cbTxStationModel      =new JComboBox(TX_MODELS);
	private JButton          btnTxStationModelProblem =new JButton();
	private JLabel           lblDistance           =new JLabel("Path=",JLabel.RIGHT);
	private JLabel           lblSamplingDelay      =new JLabel("Delay=",JLabel.RIGHT);
	private JLabel           lblSamplingDelay_km   =new JLabel(FD_SamplingStartDelay.UNITS.getNameSq());
	private JTextField       tfDistance            =new JTextField();
	private JTextField       tfSamplingDelay       =new JTextField();
	private JCheckBox        ckbAutoDistance       =new JCheckBox();
	private JCheckBox        ckbAutoSamplingDelay  =new JCheckBox();
	private JLabel           lblkm                 =new JLabel("[km]");
	private JComboBox        cbDataProduct         =new JComboBox();
	private JComboBox        cbFileFormat          =new JComboBox();
	private JComboBox        cbBinFormat           =new JComboBox();
	private JCheckBox        ckbSaveProductFile    =new JCheckBox();
	private JCheckBox        ckbIonoReduction      =new JCheckBox();
	private JCheckBox        ckbRadioSilence       =new JCheckBox();
	private JPanel           pnlSoundingMode       =new JPanel();
	private JRadioButton     rbOblique             =new JRadioButton();

	// 0 - standard, 1 - oblique, 2 - compatible sounding
	private int              soundingMode        =0;

	// process types
	private boolean[]        allowableProcesses=(boolean[])ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
	private int[]            formatIndex;

	private transient boolean txStationsComboRebuild,
		initDataProductComboBox;

	private void ckbSaveProductFile_actionPerformed(ActionEvent e) {
		// An unchecked box is shown in hazard colours because derived product data will not be
		// kept.
		if(!ckbSaveProductFile.isSelected()) {
			ckbSaveProductFile.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
			ckbSaveProductFile.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
			ckbSaveProductFile.setToolTipText("WARNING: derived product data will be lost");
		} else {
			ckbSaveProductFile.setBackground(this.getBackground());
			ckbSaveProductFile.setForeground(this.getForeground());
			ckbSaveProductFile.setToolTipText(null);
		}
		cbFileFormat.setVisible(ckbSaveProductFile.isSelected());
		// The combo index is mapped back to the process index because disallowed processes are
		// left out of the combo.
		int procIndex=getProcIndByCbInd(cbDataProduct.getSelectedIndex());
		// The bin-format choice is shown only when a product file is saved and the selected file
		// format has bin names.
		cbBinFormat.setVisible(
			ckbSaveProductFile.isSelected() &&
			DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length>0);
		calculateProgramChars();
	}

	private void rbStandardSounding_actionPerformed(ActionEvent e) {
		if(soundingMode==0)
			return;
		// Leaving oblique mode needs the oblique fields hidden. refreshObliqueRelatedStuff also
		// recalculates, so the else branch only recalculates.
		if(soundingMode==1)
			refreshObliqueRelatedStuff();
		else
			calculateProgramChars();
		soundingMode=0;
	}

	private void ckbIonoReduction_actionPerformed() {
		if(ckbIonoReduction.isSelected()) {
			ckbIonoReduction.setBackground(this.getBackground());
			ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA "+
				"will be lost,<BR>which is not much of concern in most cases<BR>"+
				"Compression coefficient is 2-3 times better, and so,<BR>"+
				"it takes 2-3 times less space in DIDB</HTML>");
		} else {
			// An unchecked box is shown in attention colours because the data then takes more
			// space.
			ckbIonoReduction.setBackground(Const.ATTENTION_OP_BGCOLOR);
			ckbIonoReduction.setToolTipText("<HTML><b>Attenntion!</b> "+
				"Without checking this box,<BR>data compression will be 2-3 times less<BR>"+
				"So, it takes 2-3 times more space in DIDB</HTML>");
		}
	}

	private void rbOblique_actionPerformed(ActionEvent e) {
		if(soundingMode==1)
			return;
		refreshObliqueRelatedStuff();
		soundingMode=1;
	}
	private synchronized void refreshObliqueRelatedStuff() {
		if(!rbOblique.isSelected()) {
			lblTxStation.setVisible(false);
			cbTxStation.setVisible(false);
			lblTxStationProblem.setVisible(false);
			btnTxStationProblem.setVisible(false);
			cbTxStationModel.setVisible(false);
			btnTxStationModelProblem.setVisible(false);
		} else {
			// When a problem flag is set, the matching problem button is shown in place of the
			// normal control.
			lblTxStation.setVisible(!txUDDProblem);
			cbTxStation.setVisible(!txUDDProblem);
			lblTxStationProblem.setVisible(txUDDProblem);
			btnTxStationProblem.setVisible(txUDDProblem);
			cbTxStationModel.setVisible(!txModelProblem);
			btnTxStationModelProblem.setVisible(txModelProblem);
		}
		lblTxStationModel.setVisible(rbOblique.isSelected());
		lblSamplingDelay.setVisible(rbOblique.isSelected());
		tfSamplingDelay.setVisible(rbOblique.isSelected());
		lblSamplingDelay_km.setVisible(rbOblique.isSelected());
		lblDistance.setVisible(rbOblique.isSelected());
		lblkm.setVisible(rbOblique.isSelected());
		ckbAutoSamplingDelay.setVisible(rbOblique.isSelected());
		tfDistance.setVisible(rbOblique.isSelected());
		ckbAutoDistance.setVisible(rbOblique.isSelected());
		ckbRadioSilence_actionPerformed(null);
		calculateProgramChars();

		resizeWindow();

	}

	private void resizeWindow() {
		// Only a separate parent window is repacked; the main frame keeps its size.
		if(parentWindow==null || parentWindow==cp.mainFrame)
			return;
		parentWindow.pack();
	}

	private void rbCompatibleSounding_actionPerformed(ActionEvent e) {
		if(soundingMode==2)
			return;
		if(soundingMode==1)
			refreshObliqueRelatedStuff();
		else
			calculateProgramChars();
		soundingMode=2;
	}

	private synchronized void cbTxStation_actionPerformed(ActionEvent e) {
		// Selection events fired while the station combo is being rebuilt, or with nothing
		// selected, are ignored.
		if(txStationsComboRebuild)
			return;
		if(cbTxStation.getSelectedIndex()<0)
			return;
		readTxStation (cbTxStation.getSelectedIndex());
		int index;
		if(txStationSys!=null) {
			int model=getModelFromStation();
			index=FD_TxStationModel.getIndex(model);
		} else {
			index=cbTxStationModel.getSelectedIndex();
			int model=TX_MODELS[index].getCode();
		}
		// A model can be chosen by hand only when the station has no system specs. Otherwise the
		// model follows the station and the combo is locked.
		manuallyChooseTxStationModel=txStationSys==null;
		txModelProblem=false;
		if(txStationSys!=null)
			cbTxStationModel.setSelectedIndex(index);
		fieldParams.setEnabled(cbTxStationModel, manuallyChooseTxStationModel);
		// Automatic distance needs a station with a non-negative SID.
		fieldParams.setEnabled(ckbAutoDistance, txStation.getSID()>=0);
		ckbAutoDistance_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private synchronized void btnTxStationProblem_actionPerformed(ActionEvent e) {
		// Falls back to the first legal station and clears the problem before the normal selection
		// handling runs.
		readTxStation(0);
		txUDDProblem=false;
		cbTxStation.setSelectedIndex(0);
		cbTxStation_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private void cbTxStationModel_actionPerformed(ActionEvent e) {
		setLblTxStationModelAppearance(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());
		setTwinFreqsSelectedVisibility();
		calculateProgramChars();
	}

	private synchronized void btnTxStationModelProblem_actionPerformed(ActionEvent e) {
		txModelProblem=false;
		int model=getModelFromStation();
		int index=FD_TxStationModel.getIndex(model);
		// An unknown station model falls back to the default model.
		if(index==-1)
			index=FD_TxStationModel.getDefaultIndex();
		cbTxStationModel.setSelectedIndex(index);
		setLblTxStationModelAppearance(model);
		// This refreshes the label again using the model now selected in the combo, and then
		// updates dependent fields.
		cbTxStationModel_actionPerformed(null);
		refreshObliqueRelatedStuff();
	}

	private synchronized void setLblTxStationModelAppearance(int model) {
		// The inconsistency warning takes priority over the per-model advice.
		if(txModelProblem) {
			lblTxStationModel.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
			lblTxStationModel.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
			lblTxStationModel.setToolTipText(
				"Model is inconsistent with transmitter station model taken from UDD-file");
		} else if(model==DigisondeModel.DPS_4.getCode() ||
				model==DigisondeModel.DPS_1.getCode()) {
			String modelName=TX_MODELS[model].getName();
			lblTxStationModel.setBackground(Const.ATTENTION_OP_BGCOLOR);
			lblTxStationModel.setForeground(Const.ATTENTION_OP_FGCOLOR);
			lblTxStationModel.setToolTipText("For "+modelName+", autogain and SBF-format must be chosen");
		} else {
			lblTxStationModel.setBackground(this.getBackground());
			lblTxStationModel.setForeground(this.getForeground());
			lblTxStationModel.setToolTipText(null);
		}
	}

	private void ckbAutoDistance_actionPerformed(ActionEvent e) {
		recalculateDistance();
		setDistanceEnabling();
	}
	private void setDistanceEnabling() {
		// The distance is editable when the station has no usable SID or auto mode is off.
		fieldParams.setEnabled(tfDistance, txStation.getSID()<0 || !ckbAutoDistance.isSelected());
		tfDistance.setEditable(txStation.getSID()<0 || !ckbAutoDistance.isSelected());
	}

	private synchronized void recalculateDistance() {
		int stationIndex=cbTxStation.getSelectedIndex();
		AbstractStation rx=cp.getStation();
		if(rx==null)
			return;
		// The distance is overwritten only for a readable station with a non-negative SID while
		// auto mode is on. Otherwise a manually typed value is kept.
		if(!txUDDProblem && txStation.getSID()>=0 && ckbAutoDistance.isSelected()) {
			Station tx=legalTxStations[stationIndex];
			// The int cast truncates toward zero, so the field always shows a whole number of
			// distance units.
			tfDistance.setText(""+(int)ExtMath.onEarthDistance_deg(
				rx.getLatitude(),
				rx.getLongitude(),
				tx.getLatitude(),
				tx.getLongitude()));
			if(ckbAutoSamplingDelay.isSelected())
				recalculateDelay();
		}
	}

	private void recalculateDelay() {
		double distance=FC.StringToLong(tfDistance.getText());
		// Kilometres divided by the speed of light in km/s give the one-way travel time in
		// seconds, which is then converted to the delay field's units. For example, 1000 km /
		// 299792.458 gives about 0.003336 s, or about 3.336 ms.
		int dist=(int)U_s.get().qy(distance/299792.458d).get(FD_SamplingStartDelay.UNITS);
		tfSamplingDelay.setText(""+dist);
	}

	private void ckbAutoSamplingDelay_actionPerformed(ActionEvent e) {
		boolean autosampling=ckbAutoSamplingDelay.isSelected();
		if(autosampling)
			recalculateDelay();
		setSamplingDelayEnabling();
	}
	private void setSamplingDelayEnabling() {
		boolean autosampling=ckbAutoSamplingDelay.isSelected();
		// In auto mode the delay is always derived from the distance, so direct editing is
		// blocked.
		tfSamplingDelay.setEditable(!autosampling);
		fieldParams.setEnabled(tfSamplingDelay, !autosampling);
	}

	/** sets/clears visibility of such fields as Tx Station, mean delay, sounding pattern and so on,
	 * because setting them visible for Diagnostics or Calibration modes does not make sense
	 */
	private synchronized void setTestPatternDependentVisibility() {
		boolean visible=!isTestPattern();
		btnConstantGain        .setVisible(visible);
		cbConstantGain         .setVisible(visible);
		lblAutogain            .setVisible(visible);
		cbAutogain             .setVisible(visible);
		btnRxGain              .setVisible(visible);
		cbRxGain               .setVisible(visible);
		ckbRadioSilence        .setVisible(visible);
		pnlSoundingMode        .setVisible(visible);
		// Oblique-only fields are touched only in oblique mode, so they stay hidden in the other
		// modes.
		if(rbOblique.isSelected()) {
			if(!txUDDProblem) {
				lblTxStation      .setVisible(visible);
				cbTxStation       .setVisible(visible);
			} else {
				lblTxStationProblem.setVisible(visible);
				btnTxStationProblem.setVisible(visible);
			}
			if(!txModelProblem)
				cbTxStationModel  .setVisible(visible);
			else
				btnTxStationModelProblem.setVisible(visible);
			lblTxStationModel.setVisible(visible);
			lblDistance       .setVisible(visible);
			tfDistance        .setVisible(visible);
			lblkm             .setVisible(visible);
			ckbAutoDistance   .setVisible(visible);
			lblSamplingDelay  .setVisible(visible);
			tfSamplingDelay   .setVisible(visible);
			lblSamplingDelay_km.setVisible(visible);
			ckbAutoSamplingDelay.setVisible(visible);
		}
		setTwinFreqsSelectedVisibility();
	}

	private void initDataProduct() {
		Object prevItem=cbDataProduct.getSelectedItem();
		// Marks the combo as being rebuilt; the flag stays set until the selection is restored
		// below.
		initDataProductComboBox=true;
		cbDataProduct.setSelectedIndex(-1);
		cbDataProduct.removeAllItems();
		int
			newIndex=-1,
			index=-1;
		for(int i=0; i<DATA_PROCESSES_CHOICES.length; i++) {
			if(!allowableProcesses[i])
				continue;
			cbDataProduct.addItem(DATA_PROCESSES_CHOICES[i]);
			// This counts only the allowed entries, so a combo index differs from the process
			// index whenever an earlier process is disallowed.
			++index;
			if(DATA_PROCESSES_CHOICES[i].equals(prevItem))
				newIndex=index;
		}
		if(newIndex>=0)
			cbDataProduct.setSelectedIndex(newIndex);
		else
			cbDataProduct.setSelectedIndex(0);
		initDataProductComboBox=false;
	}

	private boolean isTestPattern() {
		return isTestPattern(operationOption);
	}
	private boolean isTestPattern(int optionValue) {
		// Option values 2 and 3 count as test patterns; every other value does not.
		if(optionValue==2 || optionValue==3)
			return true;
		else
			return false;
	}
	/**
	 * Returns the first station with a matching SID, or -1 if none matches.
	 */
	private synchronized int getLegalTxIndex(int txSID) {
		int index=-1;
		for(int i=0; i<legalTxStations.length; i++)
			if(legalTxStations[i].getSID()==txSID) {
				index=i;
				break;
			}
		return index;
	}

	private void setSaveProductFile(OpSpec_Sounding operation) {
		// With a preface in an editable program, saving the product file is forced on and cannot
		// be changed.
		if(this.preface==null || this.readonly) {
			this.ckbSaveProductFile.setSelected(!operation.getDontSaveProductEnabled());
			fieldParams.setEnabled(ckbSaveProductFile, !this.readonly);
		} else {
			ckbSaveProductFile.setSelected(true);
			fieldParams.setEnabled(ckbSaveProductFile, false);
		}
	}
//-----------------------------------------------------------------
	private class FieldParams {
		// program
		private AbstractProgram program;

		// operation steps
		private OperationDPs operationDPs;
		private DataProcessing dataProcessing;

		// applied processing steps, in the given order, starting with standard
		private int[] appliedProcSteps;

		private Hashtable<Component, FieldParam> table=new Hashtable<Component, FieldParam>(40);

		public FieldParams(AbstractProgram program) {
			if(program==null)
				throw new IllegalArgumentException("program is null");
			this.program=program;

			// set operation DPs
			operationDPs=AllProcSteps.getOperationDPs(program.getOperationCode());
		}

		public void setPreface(UniPreface preface) {
			if(preface!=null) {
				// Step 0 (standard) is always placed first, ahead of the preface's steps. For
				// example, preface steps {3,5} become {0,3,5}.
				int[] steps=preface.getAppliedProcSteps();
				appliedProcSteps=new int[steps.length+1];
				appliedProcSteps[0]=0;
				System.arraycopy(steps,0,appliedProcSteps,1,steps.length);
				dataProcessing=operationDPs.getDataProcessing(appliedProcSteps);
			} else {
				appliedProcSteps=null;
			}
		}
		public DataProcessing getDataProcessing() {
			return dataProcessing;
		}

		public void add(Component component, int procStep) {
			add(component, new int[]{procStep});
		}
		public void add(Component component, int[] procSteps) {
			table.put(component, new FieldParam(component, procSteps));
		}
		public void add(Component component, String paramMnem) {
			add(component, new String[]{paramMnem});
		}

		public void add(Component component, String[] paramMnems) {
			table.put(component, new FieldParam(program, component, paramMnems));
		}

		public void setEnabled(Component component, boolean enable) {
			FieldParam fieldParam=(FieldParam)table.get(component);
			// Components that were never registered, or any component when no data processing is
			// known, are enabled or disabled directly without the step check.
			if(fieldParam==null || dataProcessing==null)
				component.setEnabled(enable);
			else
				fieldParam.setEnabled(enable,dataProcessing);
		}
		public void setInitialEnablings() {
			Enumeration<Component> keys=table.keys();
			while(keys.hasMoreElements())
				setEnabled(keys.nextElement(),true);
		}
	}



	private static class FieldParam {
		private Component component;
		private int[]     procSteps;

		FieldParam(Component component, int procStep) {
			this(component, new int[]{procStep});
		}
		FieldParam(Component component, int[] procSteps) {
			if(component==null)
				throw new IllegalArgumentException("component is null");
			if(procSteps==null)
				throw new IllegalArgumentException("procSteps is null");
			if(procSteps.length==0)
				throw new IllegalArgumentException("procSteps.length is 0");
			this.component=component;
			this.procSteps=procSteps;
		}

		FieldParam(AbstractProgram program, Component component,String paramMnem) {
			this(program, component, new String[]{paramMnem});
		}
		FieldParam(AbstractProgram program, Component component,String[] paramMnems) {
			if(component==null)
				throw new IllegalArgumentException("component is null");
			if(paramMnems==null)
				throw new IllegalArgumentException("paramMnems is null");
			if(paramMnems.length==0)
				throw new IllegalArgumentException("paramMnems.length is 0");
			// Every mnemonic is checked before any steps are gathered, so one bad mnemonic rejects
			// the whole field. The cast requires the program to be a FieldStruct.
			for(int i=0; i<paramMnems.length; i++)
				if(((FieldStruct)program).getIndex(paramMnems[i])<0)
					throw new IllegalArgumentException("paramMnems["+i+"]  contains illegal mnemonic, "+paramMnems[i]);
			this.component=component;
			Vector<Integer> vProcSteps=new Vector<Integer>();
			for(int i=0; i<paramMnems.length; i++) {
				int[] steps=program.getProcessingSteps(paramMnems[i]);
				add(vProcSteps,steps);
			}
			procSteps=new int[vProcSteps.size()];
			for(int i=0; i<procSteps.length; i++)
				procSteps[i]=vProcSteps.get(i).intValue();
		}

		public int[] getProcSteps() {
			return procSteps;
		}

		/**
		 * Only enabling is checked; a request to disable always goes through. A negative step ends
		 * the scan: -2 forces the field disabled, and any other negative value leaves it enabled.
		 * A non-negative step already covered by the data processing disables the field.
		 */
		public void setEnabled(boolean enable, DataProcessing dataProcessing) {
			if(enable)
				for(int i=0; i<procSteps.length; i++) {
					if(procSteps[i]<0) {
						if(procSteps[i]==-2)
							enable=false;
						break;
					} else {
						if(dataProcessing.isCoveredOperator(procSteps[i])) {
							enable=false;
							break;
						}
					}
				}
			component.setEnabled(enable);
		}

		/**
		 * Adds only identifiers not already present and keeps the order in which they were first
		 * seen. For example, {1,2} followed by {2,3} gives {1,2,3}.
		 */
		private void add(Vector<Integer> idents,int[] addIdents) {
			for(int i=0; i<addIdents.length; i++) {
				boolean found=false;
				int ident=addIdents[i];
				for(int j=0; j<idents.size(); j++)
					if(ident==idents.get(j).intValue()) {
						found=true;
						break;
					}
				if(!found)
					idents.add(Integer.valueOf(ident));
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Reports only for this exact class, not for subclasses, and only in debug mode.
		if(DebugParam.debug && this.getClass().getName().equals(PEP_Sounding.class.getName()))
			Util.showMsg(this.getClass().getName()+" --> GC");
		super.finalize();
	}
}
