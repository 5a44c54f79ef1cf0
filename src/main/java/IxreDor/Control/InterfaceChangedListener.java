/*
 * Single callback, interfaceChanged, that receives an InterfaceChangedEvent with the type.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link InterfaceChangedEvent}.
 */
public interface InterfaceChangedListener extends EventListener
{
	void interfaceChanged(InterfaceChangedEvent e);
}
