package IxreDor.Data;

import General.IllegalDataFieldException;
import General.StrParams;
import General.Util;

import IxreDor.Const;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Набор программ. Архив программ.
 */
public class AllPrograms implements Cloneable, Serializable {
  /** Максимальное число программ.*/
  public static final int MAX_ITEMS = Const.getMaxNumberOfPrograms();
  /**
   * Changing this value makes archives serialized earlier unreadable.
   */
  private static final long serialVersionUID = 8561505754835454627L;

  /** Структура архива программ.*/
  private Vector <AbstractProgram> programs;
  /** Структура авторских признаков программ.*/
  private Vector <AuthorTag> authorTags;
  /** Индекс текущей отредактированной программы.*/
  public transient int hotIndex;

  /** Заполнение пустыми программами. */
  public AllPrograms() {
    // Slots 0 to MAX_ITEMS-1 each start with a program and an author tag. Empty slots hold an
    // empty program, not null.
    programs  = new Vector <AbstractProgram> (MAX_ITEMS);
    authorTags = new Vector <AuthorTag> (MAX_ITEMS);
    hotIndex = 0;
    for (int i = 0; i < MAX_ITEMS; i++) {
      programs.addElement(AppSpecificForge.getEmptyProgram());
      authorTags.addElement(new AuthorTag());
    }
  }
  /** Десериализация.
   * @param ois поток ввода для десериализации.
   * @exception IOException ошибка ввода-вывода.
   * @exception ClassNotFoundException класс не обнаружен.
   */
  private  void readObject (ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    for (int i = 0; i < programs.size(); i++) {
      // Every stored element must be an AbstractProgramPar. Each one is replaced by the built-in
      // default program for its operation code, filled from the stored data. The loop runs over
      // the stored size, which need not equal MAX_ITEMS. hotIndex is transient, so it is 0 after
      // reading.
      AbstractProgramPar par = (AbstractProgramPar)programs.elementAt(i);
      int operationCode = par.getOperationCode();
      AbstractProgram abstractProgram =
        AppSpecificForge.getBuiltInDefaultProgram(operationCode);
      abstractProgram.put(par);
      programs.setElementAt(abstractProgram, i);
    }
  }
  /** Копирование объекта.
   * @return объект, эквивалентный данному.
   */
  @Override
  public Object clone() {
    // Starts from a new set, so hotIndex is 0 in the copy. Author tags are copied into the copy's
    // own tag objects.
    AllPrograms ap = new AllPrograms();
    for (int i = 0; i < MAX_ITEMS; i++) {
      ap.programs.setElementAt ((AbstractProgram)programs.elementAt(i).clone(), i);
      ap.authorTags.elementAt(i).fill(authorTags.elementAt(i));
    }
    return ap;
  }
  /** Определение идентичности.
   * @param obj сравниваемый объект.
   * @return признак идентичности.
   */
  @Override
  public boolean equals(Object obj) {
    // Only programs are compared; author tags and hotIndex are not (see equalsAuthorTag).
    if (obj == null || !(obj instanceof AllPrograms)) return false;
    AllPrograms progs = (AllPrograms)obj;
    for (int i = 0; i < MAX_ITEMS; i++) {
      if (!this.getProgram(i).equals(progs.getProgram(i))) return false;
    }
    return true;
  }
  /** Копирование содержимого из другого набора программ.
   * @param from набор программ-источник.
   * @return этот набор программ.
   */
  public AllPrograms fill(AllPrograms from) {
    for (int i = 0; i < MAX_ITEMS; i++) {
      fill(from, i);
    }
    return this;
  }
  /** Копирование содержимого из другого набора программ.
   * @param from набор программ-источник.
   * @param index позиция программы и её авторского признака.
   */
  public void fill(AllPrograms from, int index) {
    // Copies content into the existing objects rather than replacing references, unlike
    // setProgram.
    programs.get(index).put(from.getProgram(index));
    authorTags.get(index).fill(from.getAuthorTag(index));
  }
  /** Сравнение авторских признаков в наборах программ.
   * @param progs набор программ.
   * @return признак совпадения.
   */
  public boolean equalsAuthorTag(AllPrograms progs) {
    for (int i = 0; i < MAX_ITEMS; i++) {
      if (!this.getAuthorTag(i).equals(progs.getAuthorTag(i))) return false;
    }
    return true;
  }
  /** Сравнение параметров редактора в наборах программ.
   * @param progs набор программ.
   * @return признак совпадения.
   */
  public boolean equalsEditorParams(AllPrograms progs) {
    for (int i = 0; i < MAX_ITEMS; i++) {
      if (!equalsEditorParams(progs, i)) return false;
    }
    return true;
  }
  /** Сравнение параметров редактора в наборах программ.
   * @param progs набор программ.
   * @param index индекс сравниваемых программ.
   * @return признак совпадения.
   */
  public boolean equalsEditorParams(AllPrograms progs, int index) {
    StrParams params = this.getProgram(index).getEditorParams();
    StrParams paramsFrom = progs.getProgram(index).getEditorParams();
    if (params == null) {
      if (paramsFrom == null) return true;
      else return false;
    }
    return params.equals(paramsFrom);
  }
  /** Пересчет времени выполнения.
   */
  public void estimateTimes() {
    for (int i = 0; i < MAX_ITEMS; i++) {
      programs.elementAt(i).estimateTimes();
    }
  }
  /** Возврат ссылки на текущую отредактированную операцию.
   * @return структура данных программы.
   */
  public AbstractProgram getHotProgram() {
    // hotIndex is public and is not checked until this call reaches checkIndexForRead.
    return getProgram(hotIndex);
  }
  /** Возврат ссылки на операцию.
   * @param index индекс программы.
   * @return структура данных программы.
   */
  public AbstractProgram getProgram(int index) {
    checkIndexForRead(index);
    return programs.elementAt(index);
  }
  /** Установка ссылки на операцию.
   * @param program операция.
   * @param index индекс программы.
   */
  public void setProgram(AbstractProgram program, int index) {
    checkIndexForRead(index);
    programs.setElementAt(program, index);
  }
  /** Возврат ссылки на авторский признак текущей операции.
   * @return авторский признак программы.
   */
  public AuthorTag getHotAuthorTag() {
    return getAuthorTag(hotIndex);
  }
  /** Возврат ссылки на авторский признак операции.
   * @param index индекс программы.
   * @return авторский признак программы.
   */
  public AuthorTag getAuthorTag(int index) {
    checkIndexForRead(index);
    return authorTags.elementAt(index);
  }
  /** Установка авторского признака операции.
   * @param authorTag авторский признак операции.
   * @param index индекс программы.
   */
  public void setAuthorTag(AuthorTag authorTag, int index) {
    checkIndexForRead(index);
    authorTags.setElementAt(authorTag, index);
  }
  /** Сброс текущей отредактированной программы.
   */
  public void clearHot() {
    clear(hotIndex);
  }
  /** Сброс программы по индексу.
   * @param index специфицированная программа.
   */
  public void clear(int index) {
    checkIndexForRead(index);
    // The existing object is emptied in place first, so anyone still holding it sees an empty
    // program. The slot then gets a fresh empty program.
    programs.elementAt(index).put(AppSpecificForge.getEmptyProgram());
    programs.setElementAt(AppSpecificForge.getEmptyProgram(), index);
    authorTags.elementAt(index).clear();
  }
  /** Test операции по индексу на "чистоту".
   * @param index специфицированная программа.
   * @return пустая ли программа.
   */
  public boolean isEmpty(int index) {
    // No index check here; an out-of-range index fails inside Vector, not with
    // IllegalArgumentException.
    return AppSpecificForge.isEmptyProgram(programs.elementAt(index));
  }
  /** Test набора программ на "чистоту".
   *
   * @return пустой ли набор программ.
   */
  public boolean isEmpty() {
    boolean result = true;
    for (int i = 0; i < MAX_ITEMS; i++) {
      if (!isEmpty(i)) {
        result = false;
        break;
      }
    }
    return result;
  }
  /** Проверка набора программ на корректность.
   * @return список ошибок.
   */
  public ErrorsInList verify() {
    ErrorsInList errors = new ErrorsInList("Programs", "Program");
    for (int i = 0; i < MAX_ITEMS; i++) {
      // Every program must also be a ProField. check returns null when there is no error, and
      // errors are listed by 1-based program number.
      String errMsg = ((ProField)getProgram(i)).check();
      if (errMsg != null) errors.add(indexToNumber(i), errMsg);
    }
    return errors;
  }
  /**
   * Размер в байтах архива программ.
   * @return количество байтов, занимаемых программами.
   */
  public int byteCount() {
    int byteCount = 0;
    for (int i = 0; i < MAX_ITEMS; i++) {
      // An empty slot counts as one byte. A slot that fails to encode adds nothing after the error
      // is shown. Example: 3 empty slots and 2 programs of 40 bytes give 83.
      if (isEmpty(i)) byteCount++;
      else {
        try {
          byteCount += getProgram(i).getBytes().length;
        }
        catch (IllegalDataFieldException e) {
          Util.showError(" Bad field in program " + i + e.getMessage());
        }
      }
    }
    return byteCount;
  }
  /** Вычисление номера программы по индексу.
   * @param index индекс программы.
   * @return номер программы.
   */
  public static int indexToNumber(int index) {
    // Program numbers start at 1: index 0 is number 1.
    return index + 1;
  }
  /** Вычисление индекса программы по номеру.
   * @param programNumber номер программы.
   * @return индекс программы.
   */
  public static int numberToIndex(int programNumber) {
    // Not validated; number 0 gives index -1, which the index check then rejects.
    return programNumber - 1;
  }
  /** Проверка корректности индекса.
   * @param index индекс программы.
   * @exception IllegalArgumentException ошибка навигации по набору программ.
   */
  private void checkIndexForRead(int index) {
    // The valid range is 0 to MAX_ITEMS-1. This check is used for writes as well as reads.
    if (index < 0 || index >= MAX_ITEMS) {
      throw new IllegalArgumentException("AllPrograms: index is illegal, " + index);
    }
  }
}
