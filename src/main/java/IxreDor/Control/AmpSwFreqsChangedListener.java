/*
 * Callback for receivers of changes to amplifier switching frequencies.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link AmpSwFreqsChangedEvent}.
 */
public interface AmpSwFreqsChangedListener extends EventListener
{
	void stateChanged(AmpSwFreqsChangedEvent e);
}
