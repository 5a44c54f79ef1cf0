/*
 * Single callback that receives the on/off state in an SSTAutoBuildModeEvent.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SSTAutoBuildModeEvent}.
 */
public interface SSTAutoBuildModeListener extends EventListener
{
	void stateChanged(SSTAutoBuildModeEvent e);
}
