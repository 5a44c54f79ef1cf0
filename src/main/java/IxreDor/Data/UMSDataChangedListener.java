package IxreDor.Data;

import java.util.EventListener;

/**
 * Интерфейс слушателей объекта {@link UMSData},
 * отслеживающих изменения данных в этом объекте.
 *
 */
public interface UMSDataChangedListener extends EventListener {

	/**
	 * Called after a load changes data for at least one task, on the loading thread.
	 */
	void stateChanged(UMSDataChangedEvent event);
}
