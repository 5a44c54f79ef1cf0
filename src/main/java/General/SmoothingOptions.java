package General;

/**
 * Smoothing options.
 */
public class SmoothingOptions
{
/**
 * Zero is the default and is accepted by isLegalWinLen, which only rejects negative values.
 */
protected double winLength = 0.0;
	//default winLength is 0

protected boolean useErrorsAsWeights = true;

protected double tolerableError = 1.0;

protected String prefix = "";

public SmoothingOptions ()
{
// An empty prefix means property keys are used without any prefix.
this ("");
}


public SmoothingOptions (String prefix)
{
this.prefix = prefix;

setDefaults ();
}


public String getPrefix ()
{
return (prefix);
}


public void setPrefix (String prefix)
{
this.prefix = prefix;
}


public void setDefaults ()
{
winLength = 0.0;

useErrorsAsWeights = true;

tolerableError = 1.0;
}


/**
 * Reads in all options's values from the {@code properties}.
 */
public void get (ApplicationProperties properties)
{
// The current value is passed as the fallback when a key is missing.
winLength = properties.get (prefix + "SmoothingWinLength", winLength);

useErrorsAsWeights 
	= properties.get (prefix + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);

tolerableError = properties.get (prefix + "TolerableError", tolerableError);
}


/**
 * Writes all options's values to the {@code properties}.
 */
public void put (ApplicationProperties properties)
{
properties.put (prefix + "SmoothingWinLength", winLength);
properties.put (prefix + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);
properties.put (prefix + "TolerableError", tolerableError);
}


public void set (SmoothingOptions options)
{
// The prefix is copied too, so a copy reads and writes the same property keys.
this.prefix = options.prefix;

this.winLength = options.winLength;
this.useErrorsAsWeights = options.useErrorsAsWeights;
this.tolerableError = options.tolerableError;
}


@Override
public Object clone ()
{
// Built through set so that the prefix is copied as well as the values.
SmoothingOptions options = new SmoothingOptions ();

options.set (this);

return (options);
}


@Override
public boolean equals (Object obj)
{
boolean result = false;

if (obj != null)
	{
	if (obj instanceof SmoothingOptions)
		{
		SmoothingOptions options = (SmoothingOptions) obj;

		// The prefix is left out, so options with different prefixes but equal values are equal.
		result = (this.winLength == options.winLength)
				&& (this.useErrorsAsWeights == options.useErrorsAsWeights)
				&& (this.tolerableError == options.tolerableError);
		}
	}

return (result);
}


//Smoothing window length

public double getWinLength ()
{
return (winLength);
}


public void setWinLength (double value)
{
winLength = value;
}


//Smoothing use errors as weights
/**
 * Whether experimental errors should be used as weights 
 * of experimental points (when smoothing an array of 
 * experimental points in y = f (x) form). Otherwise (if disabled), 
 * experimental points are not provided with weights (they all 
 * contribute equally).
 */
public boolean getUseErrorsAsWeightsEnable ()
{
return (useErrorsAsWeights);
}


public void setUseErrorsAsWeightsEnable (boolean flag)
{
useErrorsAsWeights = flag;
}


//TolerableError

public double getTolerableError ()
{
return (tolerableError);
}


public void setTolerableError (double value)
{
tolerableError = value;
}


public boolean isLegalWinLen (int val)
{
// Zero is legal; only negative lengths are rejected.
if (val >= 0)
	{
	return (true);
	}

return (false); //else
}

public double getCorrectedWinLen (double val, double defaultVal)
{
// Only negative values are replaced; zero is kept.
if (val < 0.0)
	{ //set to default value
	val = defaultVal;
	}

return (val); //corrected
}


public boolean isLegalTolerableError (double val)
{
if (val >= 0.0)
	{
	return (true);
	}

return (false); //else
}

public double getCorrectedTolerableError (double val, double defaultVal)
{
// Negative errors fall back to the given default, while zero is kept.
if (val < 0.0)
	{ //set to default value
	val = defaultVal;
	}

return (val); //corrected
}

}
