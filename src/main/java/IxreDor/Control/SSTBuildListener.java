package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SSTBuildEvent}.
 */
public interface SSTBuildListener extends EventListener
{
	/**
	 * SSTBuildOptionsPanel calls this from accept(), and only when the accepted options need the
	 * SSTs to be rebuilt.
	 */
	void stateChanged(SSTBuildEvent e);
}
