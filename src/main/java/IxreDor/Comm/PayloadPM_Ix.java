package IxreDor.Comm;

import General.TimeScale;

/**
 Periodic message (PM) payload: a payload of type <code>Const.getPayloadTypePM()</code> stamped
 with the second it stands for, so that an obsolete PM can be discarded before it is sent.
*/
public interface PayloadPM_Ix {
	/**
	 Returns the time the PM is stamped with.
	*/
	TimeScale getTime();
}
