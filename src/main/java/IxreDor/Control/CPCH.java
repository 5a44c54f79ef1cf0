package IxreDor.Control;

import IxreDor.Data.ProgSched;

import java.util.HashMap;

/**
 * PROGSCHED compatibility holder: the per-thread record of the components read so far, the
 * subversions found, and which of them were newer than this application handles.
 */
public class CPCH
{
	/** Ask the user whether to go on when a component is incompatible. */
	public boolean askIfIncompatible;
	/** Set when at least one component was incompatible. */
	public boolean incompatible;

	/**
	 * All three maps start empty; a component never set reads as false from the getters.
	 */
	private HashMap<ProgSched.SubComponent, Boolean> firstDeserialized = new HashMap<ProgSched.SubComponent, Boolean>();
	private HashMap<ProgSched.SubComponent, Boolean> incompatibleComponents = new HashMap<ProgSched.SubComponent, Boolean>();
	private HashMap<ProgSched.SubComponent, Integer> readSubversions = new HashMap<ProgSched.SubComponent, Integer>();

	public CPCH(boolean askIfIncompatible)
	{
		this.askIfIncompatible = askIfIncompatible;
	}

	public boolean getFirstDeserialized(ProgSched.SubComponent component)
	{
		// A missing entry (null) counts as false.
		return Boolean.TRUE.equals(firstDeserialized.get(component));
	}

	public void setFirstDeserialized(ProgSched.SubComponent component, boolean value)
	{
		firstDeserialized.put(component, value);
	}

	public boolean getIncompatible(ProgSched.SubComponent component)
	{
		return Boolean.TRUE.equals(incompatibleComponents.get(component));
	}

	public void setIncompatible(ProgSched.SubComponent component, boolean value)
	{
		// Only the per-component entry changes; the incompatible field is not updated here.
		incompatibleComponents.put(component, value);
	}

	public void setReadSubversion(ProgSched.SubComponent component, int subversion)
	{
		// A second call for the same component replaces the earlier subversion.
		readSubversions.put(component, subversion);
	}
}
