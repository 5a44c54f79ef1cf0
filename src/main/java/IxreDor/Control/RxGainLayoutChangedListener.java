/*
 * Single callback, stateChanged, that receives an RxGainLayoutChangedEvent, which holds only its
 * source.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link RxGainLayoutChangedEvent}.
 */
public interface RxGainLayoutChangedListener extends EventListener
{
	void stateChanged(RxGainLayoutChangedEvent e);
}
