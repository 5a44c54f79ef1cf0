package IxreDor.Data;

import java.util.EventObject;

/**
 * Событие об изменении данных в объекте класса {@link UMSData}.
 *
 */
public class UMSDataChangedEvent extends EventObject {

	public UMSDataChangedEvent(UMSData source) {
		super(source);
	}

	/**
	 * Проверить, изменились ли данные для заданной задачи.
	 *
	 * @param operationCode код искомой задачи
	 * @return значение равно true, если данные для заданной задачи изменились
	 * при последней загрузке.
     */
	public boolean isDataChanged(int operationCode) {
		// The event source is always the UMSData passed to the constructor.
		return ((UMSData)source).isDataChanged(operationCode);
	}
}
