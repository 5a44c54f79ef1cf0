/*
 * Serves as the base for operation-program editors. It keeps the program it was given,
 * `acceptedProgram`, separate from a cloned working copy, `editedProgram`. Subclasses map between
 * fields and programs through `setEditorFields` and `setProgramFromEditorFields`. Field change
 * handlers call `maintainEditedProgram`, which updates the working copy, recomputes `modified` by
 * comparing it with the accepted program, and notifies the listener. `undoRedo` swaps the working
 * copy between a fresh clone of the accepted program and the set-aside redo copy. Validation and
 * characteristic calculation build a fresh empty program from the fields. Static helpers convert
 * between internal integers and displayed text through `UnitsConverter`, and the unit setters
 * rewrite the affected fields when units change.
 */
package IxreDor.Editors;

import General.EventEnabledPanel;
import General.FC;
import General.Quantities.MeasureCat;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.StrUtil;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.UnitsConverter;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <p>Базовый класс специализированных редакторов программ-операций.</p>
 */

public abstract class ProgramEditor extends EventEnabledPanel {

  /**
   * This is the object passed to `setProgram`; `accept` writes the field values into it in place.
   */
  protected AbstractProgram acceptedProgram = null;
  protected AbstractProgram editedProgram = null;
  protected FieldStruct editedOperation = null;
  protected boolean modified = false;
  /**
   * Holds the working copy that `undoRedo` set aside; any new field change clears it.
   */
  protected AbstractProgram redoProgram = null;
  protected int operationOption = -1;
  protected ProgramEditorListener listener;
  protected boolean readonly;
  protected UniPreface preface;
  protected int[] legalDPs;

  /**
   * While set, field changes are not recorded and `getProgramForCalculateChars` returns null.
   */
  protected boolean initFields = false;
  protected Units<?> freqCoarseUnits = U_Hz.get();
  protected Units<?> freqFineUnits = U_Hz.get();
  protected Units<?> distUnits = Const.getDistanceUnits();
  /**
   * Applied only to length-category fields when they are rendered, for example 100 for metres
   * shown as centimetres.
   */
  protected int distFactor = 1;
  protected String lastCheckResultMsg = null;

  public ProgramEditor(ProgramEditorListener listener) {
    this.listener = listener;
  }

  public void setReadonly(boolean value) {
    readonly = value;
  }

/**
 * Загружает программу в редактор.
 * @param newProgram программа-операция, загружаемая в редактор.
 */
  public void setProgram(AbstractProgram newProgram) {
    setProgram(newProgram, null);
  }

  public void setPreface(UniPreface preface) {
    setProgram(preface.getProgram(), preface);
  }

/**
 * Загружает программу в редактор; при заданном префейсе редактор блокируется.
 */
  protected void setProgram(AbstractProgram newProgram, UniPreface preface) {
    // With a preface, the program's operation code must match the preface program's code, and the
    // whole editor is disabled.
    if (preface != null) {
      if (newProgram.getOperationCode() != preface.getProgram().getOperationCode())
        throw new IllegalArgumentException("newProgram is incompatible with preface");
      Draw.setEnabled(this, false);
    }
    else
      if (acceptedProgram != null)
        Draw.setEnabled(this, true);
    acceptedProgram = newProgram;
    // Edits go to this clone, so the accepted program changes only through `accept`.
    editedProgram = (AbstractProgram)newProgram.clone();
    editedOperation = editedProgram.getOperation();
    this.preface = preface;
    modified = false;
    setEditorFields(newProgram);
  }

/**
 * Задает набор допустимых величин параметра DesignPoint для операций, в которых имеется возможность указания таковой.
 * @param legalDPs
 *   набор допустимых в данном случае значений DP или null.
 */
  public void setLegalDPs(int[] legalDPs) {
    // An empty array is rejected, while null is allowed and means the same as `clearLegalDPs`.
    if (legalDPs != null && legalDPs.length == 0)
      throw new IllegalArgumentException("legalDPs.length == 0");
    this.legalDPs = legalDPs;
  }

  public void clearLegalDPs() {
    this.legalDPs = null;
  }

  public void setOperationOption(int optionValue) {
    operationOption = optionValue;
  }

  public abstract void setProgramFromEditorFields(AbstractProgram program);

  protected abstract void setEditorFields(AbstractProgram program);

  protected abstract void calculateProgramChars(AbstractProgram prog);

  public void undoRedo() {
    // When modified, the current working copy is kept for redo (only if no redo copy is held yet)
    // and the accepted state is restored.
    if (modified) {
      if (redoProgram == null)
        redoProgram = editedProgram;
      editedProgram = (AbstractProgram)acceptedProgram.clone();
      editedOperation = editedProgram.getOperation();
      modified = false;
      setEditorFields(editedProgram);
    }
    else {
      // This branch clones `redoProgram`, so it relies on an earlier undo having set that copy.
      editedProgram = (AbstractProgram)redoProgram.clone();
      editedOperation = editedProgram.getOperation();
      modified = true;
      setEditorFields(editedProgram);
    }
  }

  public String check() {
    // Fills an empty program from the fields, so only field content is checked, not the working
    // copy.
    AbstractProgram tmp = AppSpecificForge.getEmptyProgram();
    setProgramFromEditorFields(tmp);

    // The cast assumes the program class implements `ProField`; an unset value is reported by its
    // mnemonic before any range check.
    if (!((ProField)tmp).isValueSet())
      return new StringBuilder("Value is not set for ").append(((ProField)tmp).getMnemonicOfUnset()).toString();
    return check(tmp);
  }

  protected String check(AbstractProgram prog) {
    return ((ProField)prog).check();
  }

  public void accept() {
    // In read-only mode the accepted program is never overwritten.
    if (!readonly)
      setProgramFromEditorFields(acceptedProgram);
  }

  public AbstractProgram getProgram() {
    return acceptedProgram;
  }

  public void cleanup() {
  }

/**
 * Проверяет, отличается ли содержимое полей редактора от принятой программы.
 */
  public boolean isObjectInEditorChanged() {
    if (readonly)
      return false;
    AbstractProgram currentProg = AppSpecificForge.getEmptyProgram();
    setProgramFromEditorFields(currentProg);
    // A difference in editor parameters alone also counts as a change.
    if (acceptedProgram.equals(currentProg) &&
        acceptedProgram.getEditorParams().equals(currentProg.getEditorParams()))
      return false;
    return true;
  }

/**
 * Рассчитывает характеристики программы, заданной полями редактора, если она корректна.
 */
  public void calculateProgramChars() {
    AbstractProgram prog = getProgramForCalculateChars();
    if (prog == null)
      return;
    calculateProgramChars(prog);
  }

  public AbstractProgram getProgramForCalculateChars() {
    if (initFields)
      return null;
    AbstractProgram prog = AppSpecificForge.getEmptyProgram();
    setProgramFromEditorFields(prog);
    // Incomplete input skips validation entirely, so the listener's error message is left
    // untouched.
    if (!((ProField)prog).isValueSet())
      return null;
    lastCheckResultMsg = ((ProField)prog).check();
    // The check result, whether null or text, is passed to the listener on every validation.
    listener.setErrorMessage(lastCheckResultMsg);
    if (lastCheckResultMsg != null)
      return null;
    return prog;
  }

/**
 * Выводит ожидаемый (или точный) объем данных на диске, получаемых в результате исполнения программы.
 * @param prog программа, по которой можно рассчитать ожидаемый объем измерений.
 */
  protected void displayOnDiskVolumeInfo(OpSpec_AbstractProgram prog,
                                         JLabel label, JLabel value) {
    long dataRawVolume = prog.getExpectedSizeOfRawMeasurement();
    long dataProductVolume = prog.getExpectedSizeOfMeasurement();
    // The label reads "Expected" if either the raw or the product size varies, and "Exact" only
    // when both are fixed.
    if (prog.isVariableSizeMeasurment() || prog.isVariableSizeRawMeasurment())
      label.setText("Expected on-disk volume");
    else
      label.setText("Exact on-disk volume");
    // The displayed volume is the sum of the raw and product sizes.
    long dataVolume_B = dataProductVolume + dataRawVolume;
    value.setText(Util.getInfoVolSizeAsStr(dataVolume_B));
    value.setToolTipText(
      new StringBuilder(String.valueOf(StrUtil.toTriplets(dataVolume_B))).append(" bytes").toString());
  }

/**
 * Переносит изменение числового значения поля в редактируемую программу
 * и обновляет флаг модификации.
 */
  protected void maintainEditedProgram(String mnemonic, double value) {
    if (initFields)
      return;
    // Values are compared as doubles, so setting the same value again changes nothing and keeps
    // redo available.
    double prevValue = editedOperation.doubleValue(mnemonic);
    if (value != prevValue) {
      editedOperation.put(mnemonic, value);
      redoProgram = null; // после нового изменения redo невозможен
      // `modified` is recomputed by equality, so editing a value back to its accepted value clears
      // the flag.
      modified = !editedProgram.equals(acceptedProgram);
      listener.setModified(modified);
    }
  }

/**
 * Аналог предыдущей, но для случая массивов.
 */
  protected void maintainEditedProgram(String lengthMnemonic, String arrayMnemonic, int[] values) {
    if (initFields)
      return;
    int[] prevValues = editedOperation.intValues(arrayMnemonic);
    if (!isArraysEqualed(values, prevValues)) {
      // The length field is kept in step with the array, and a null array stores length 0.
      editedOperation.put(lengthMnemonic, values == null ? 0 : values.length);
      editedOperation.put(arrayMnemonic, values);
      redoProgram = null; // после нового изменения redo невозможен
      modified = !editedProgram.equals(acceptedProgram);
      listener.setModified(modified);
    }
  }

  protected void common_actionPerformed(ActionEvent e) {
    generateExternal_actionPerformed(e);
  }

  protected void common_focusGained(FocusEvent e) {
    runFocusMonitor();
    isFocused = true;
  }

  protected void common_focusLost(FocusEvent e) {
    isFocused = false;
  }

  public static void setText(JTextField tf, int value, FieldDesc fd, Units<?> units) {
    setText(tf, value, fd, units, 1);
  }

  public static void setText(JTextField tf, int value,
                             FieldDesc fd, Units<?> units, int unitsFactor) {
    tf.setText(getAsText(value, fd, units, unitsFactor));
  }

  public static String getAsText(int value, FieldDesc fd, Units<?> units) {
    return getAsText(value, fd, units, 1);
  }

/**
 * Возвращает то, что нужно прямо присвоить текстовому полю в качестве его текста.
 * @param unitsFactor множитель, применяемый к образуемому значению. Значение 1 означает, что множитель не применяется.
 *   Например, 100 соответствует переводу значений из метров в сантиметры
 */
  public static String getAsText(int value, FieldDesc fd, Units<?> units, int unitsFactor) {
    double humanValue = UnitsConverter.toHuman(value, fd, units, unitsFactor);
    int decimals = UnitsConverter.getDecimals(fd, units);
    String str;
    // With zero decimals the value is truncated to an integer by the cast before formatting.
    if (decimals == 0)
      str = FC.IntegerToString( (int)humanValue);
    else
      str = FC.doubleToString(humanValue, decimals);
    return str;
  }

  public static int getFromTextField(JTextField tf, FieldDesc fd, Units<?> units) {
    return getFromText(tf.getText(), fd, units);
  }

/**
 * Преобразует строковое значение в заданных единицах измерения во внутреннее целое представление.
 */
  public static int getFromText(String str, FieldDesc fd, Units<?> units) {
    double humanValue = FC.StringToDouble(str);
    return UnitsConverter.fromHuman(humanValue, fd, units);
  }

  protected int checkNumericFieldValue(JTextField tf,
                                       FieldDesc fd, Units<?> units,
                                       int minValue, int maxValue, int previous) {
    int decimals = UnitsConverter.getDecimals(fd, units);
    int val = previous;
    // Text that does not parse for the field's decimals keeps `previous`.
    if ( (decimals == 0 && StrUtil.isIntegerNumber(tf.getText()))
        ||
        (decimals > 0 && StrUtil.isFloatingPointNumber(tf.getText()))
    ) {
      val = getFromTextField(tf, fd, units);
      // A value below the minimum falls back to `previous`, while one above the maximum is
      // clamped, for example 150 becomes 100 with a maximum of 100.
      if (val < minValue)
        val = previous;
      else if (val > maxValue)
        val = maxValue;
    }
    int factor = 1;
    if (units.getCategory() == MeasureCat.getLength())
      factor = distFactor;
    // The field is always rewritten in canonical form, with `distFactor` applied only to length
    // units.
    setText(tf, val, fd, units, factor);
    return val;
  }

  protected int checkNumericFieldValue(JTextField tf, int minValue, int maxValue, int previous) {
    int val = previous;
    boolean reset = false;
    // Only digits are accepted, so a minus sign or empty text resets the field to `previous`.
    if (StrUtil.isOnlyDigits(tf.getText())) {
      val = FC.StringToInteger(tf.getText());
      if (val < minValue) {
        val = previous;
        reset = true;
      }
      else if (val > maxValue) {
        val = maxValue;
        reset = true;
      }
    }
    else
      reset = true;
    if (reset) {
      tf.setText(new StringBuilder().append(val).toString());
    }
    return val;
  }

/**
 * Проверяет вещественное значение поля и при необходимости заменяет его допустимым.
 * @param length общая длина строки при выводе значения в поле, например 10.
 * @param decimals требуемое количество знаков после точки, например 2.
 */
  protected double checkNumericFieldValue(JTextField tf,
                                          double minValue, double maxValue, double previous,
                                          int length, int decimals) {
    boolean reset = false;
    // -999999 is the parse-failure default, so literally entering that number is also treated as
    // invalid and reset to `previous`.
    double val = FC.StringToDouble(tf.getText(), 10, -999999.);
    if (val != -999999.) {
      if (val < minValue) {
        val = previous;
        reset = true;
      }
      else if (val > maxValue) {
        val = maxValue;
        reset = true;
      }
    }
    else {
      val = previous;
      reset = true;
    }
    if (reset) {
      tf.setText(FC.DoubleToString(val, length, decimals));
    }
    return val;
  }

  private boolean isArraysEqualed(int[] one, int two[]) {
    boolean result = true;
    // Two nulls count as equal, but null never equals a non-null array.
    if (one == null && two != null || one != null && two == null)
      return false;
    if (one == null && two == null)
      return true;
    if (one.length != two.length)
      return false;
    for (int i = 0; i < one.length; i++) {
      if (one[i] != two[i]) {
        result = false;
        break;
      }
    }
    return result;
  }

  public void setFreqCoarseUnits(Units<?> units) {
    // Values are read in the old units before the field is reassigned, so this order is required.
    setNewUnits(freqCoarseUnits, units, getFreqCoarseUnitsFields());
    freqCoarseUnits = units;
  }

  public void setFreqFineUnits(Units<?> units) {
    setNewUnits(freqFineUnits, units, getFreqFineUnitsFields());
    freqFineUnits = units;
  }

  public void setDistUnits(Units<?> units) {
    setNewUnits(distUnits, units, getDistUnitsFields(), distFactor);
    distUnits = units;
  }

/**
 * @param distFactor 100 соответствует переходу от метров к сантиметрам (умножение на это число)
 */
  public void setDistFactor(int distFactor) {
    // The units stay the same; only the rendering factor of length fields changes.
    setNewUnits(distUnits, distUnits, getDistUnitsFields(), distFactor);
    this.distFactor = distFactor;
  }

  /**
   * Groups a value field, its descriptor and the label that shows its unit name, so a unit change
   * can rewrite all three together.
   */
  public class SameUnitsFields {
    public JTextField tf;
    public FieldDesc fd;
    public JLabel lbl;
    public SameUnitsFields(JTextField tf, FieldDesc fd, JLabel lbl) {
      this.tf = tf;
      this.fd = fd;
      this.lbl = lbl;
    }
  }

  /**
   * A null default means there are no fields to convert, and subclasses override these to supply
   * them.
   */
  protected SameUnitsFields[] getFreqCoarseUnitsFields() {
    return null;
  }

  protected SameUnitsFields[] getFreqFineUnitsFields() {
    return null;
  }

  protected SameUnitsFields[] getDistUnitsFields() {
    return null;
  }

  private void setNewUnits(Units<?> oldUnits, Units<?> newUnits, SameUnitsFields[] fields) {
    setNewUnits(oldUnits, newUnits, fields, 1);
  }

  private void setNewUnits(Units<?> oldUnits, Units<?> newUnits,
                           SameUnitsFields[] fields, int unitsFactor) {
    if (fields == null)
      return;
    for (int i = 0; i < fields.length; i++) {
      int val = getFromTextField(fields[i].tf, fields[i].fd, oldUnits);
      // The unit label is updated along with each rewritten value.
      setText(fields[i].tf, val, fields[i].fd, newUnits, unitsFactor);
      fields[i].lbl.setText(newUnits.getNameSq());
    }
  }

}
