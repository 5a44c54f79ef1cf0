/*
 * Holds the settings for building SSTs: snapping to a time grid, snapping campaigns, a snap offset
 * in milliseconds, and a default altitude in km for the day/night model, each starting from a
 * Const default. get and put read and write these settings in ApplicationProperties under keys
 * that start with prefix. set, clone, equals and needToRebuild copy and compare option sets. The
 * altitude counts only when a static Const flag allows it: otherwise get, put and equals skip it,
 * and its accessors throw.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

import java.io.Serializable;

public class SSTBuildOptions
	implements Serializable, Cloneable
{
	/** Whether a default altitude (in kilometers) for the day/night model **/
	/** is possible.                                                        **/

	private final	static transient boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE =
	Const.getDefaultAltitudeForDayNightModelIsPossible();

	private final	static long serialVersionUID = 4789275756942065621L;

	private boolean		snapToTimeGrid = Const.getSnapToTimeGridDefault();
	private boolean		snapCampaignsToTimeGrid = Const.getSnapCampaignsToTimeGridDefault();
	private int			snapOffsetFromHour_ms = 0;
	private double		defaultAltitude_km = Const.getInitialDefaultAltitudeForDayNightModel_km();
	/**
	 * Transient, so it is not serialized; a deserialized instance has a null prefix until
	 * setPrefix is called.
	 */
	private transient 	String prefix = "";

	public SSTBuildOptions()
	{
		this("");
	}

	public SSTBuildOptions(String prefix)
	{
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Current values are passed as defaults, so a missing key leaves the field unchanged; with
	 * prefix "X", the first key read is "XSnapToTimeGrid".
	 */
	public void get(ApplicationProperties properties)
	{
		snapToTimeGrid = properties.get(prefix + "SnapToTimeGrid", snapToTimeGrid);
		snapCampaignsToTimeGrid = properties.get(prefix + "SnapCampaignsToTimeGrid", snapCampaignsToTimeGrid);
		snapOffsetFromHour_ms = properties.get(prefix + "SnapOffsetFromHour_ms", snapOffsetFromHour_ms);

		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
			defaultAltitude_km = properties.get(prefix + "DefaultAltitude_km", defaultAltitude_km);
	}

	public void put(ApplicationProperties properties)
	{
		properties.put(prefix + "SnapToTimeGrid", snapToTimeGrid);
		properties.put(prefix + "SnapCampaignsToTimeGrid", snapCampaignsToTimeGrid);
		properties.put(prefix + "SnapOffsetFromHour_ms", snapOffsetFromHour_ms);

		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
			properties.put(prefix + "DefaultAltitude_km", defaultAltitude_km);
	}

	/**
	 * Copies prefix too, although equals ignores it.
	 */
	public void set(SSTBuildOptions options)
	{
		prefix = options.prefix;
		snapToTimeGrid = options.snapToTimeGrid;
		snapCampaignsToTimeGrid = options.snapCampaignsToTimeGrid;
		snapOffsetFromHour_ms = options.snapOffsetFromHour_ms;
		defaultAltitude_km = options.defaultAltitude_km;
	}

	@Override
	public Object clone()
	{
		// Built through set rather than super.clone, so the copy gets the prefix and all option
		// fields.
		SSTBuildOptions options = new SSTBuildOptions();
		options.set(this);
		return options;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj != null && obj instanceof SSTBuildOptions)
		{
			SSTBuildOptions options = (SSTBuildOptions)obj;
			// Compares altitude only when the flag allows it; prefix is never compared.
			result = snapToTimeGrid  == options.snapToTimeGrid &&
					 snapCampaignsToTimeGrid == options.snapCampaignsToTimeGrid &&
					 snapOffsetFromHour_ms == options.snapOffsetFromHour_ms &&
					 (!DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE ||
									defaultAltitude_km == options.defaultAltitude_km);
		}
		return result;
	}

	/**
	 * Compares this, the old option set, with newOptions. A changed altitude (when allowed)
	 * returns true. If the new options snap, the result is true when the old ones did not snap, or
	 * when campaign snapping or the offset differ. If the new options do not snap, the result is
	 * true only if the old ones snapped, so campaign and offset changes are then ignored.
	 */
	public boolean needToRebuild(SSTBuildOptions newOptions)
	{
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE &&
								defaultAltitude_km != newOptions.defaultAltitude_km)
			return true;

		if (newOptions.snapToTimeGrid)
		{
			if (!snapToTimeGrid)
				return true;

			if (snapCampaignsToTimeGrid != newOptions.snapCampaignsToTimeGrid)
				return true;

			if (snapOffsetFromHour_ms != newOptions.snapOffsetFromHour_ms)
				return true;

			return false;
		}
		else
		{
			if (snapToTimeGrid)
				return true;

			return false;
		}
	}

	public boolean getSnapToTimeGridEnabled()
	{
		return snapToTimeGrid;
	}

	public void setSnapsToTimeGridEnabled(boolean flag)
	{
		snapToTimeGrid = flag;
	}

	public boolean getSnapCampaignsToTimeGridEnabled()
	{
		return snapCampaignsToTimeGrid;
	}

	public void setSnapsCampaignsToTimeGridEnabled(boolean flag)
	{
		snapCampaignsToTimeGrid = flag;
	}

	public int getSnapOffsetFromHour_ms()
	{
		return snapOffsetFromHour_ms;
	}

	public void setSnapOffsetFromHour_ms(int offset_ms)
	{
		snapOffsetFromHour_ms = offset_ms;
	}

	/**
	 * Callers must check the flag first, because this throws RuntimeException when the altitude
	 * option is off.
	 */
	public double getDefaultAltitude_km()
	{
		if (!DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
			throw new RuntimeException("illegal call");
		return defaultAltitude_km;
	}

	public void setDefaultAltitude_km(double value)
	{
		if (!DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE)
			throw new RuntimeException("illegal call");
		defaultAltitude_km = value;
	}


}
