/*
 * Offline variant of the common global processing parameters. It differs only by adding "OFF_" to
 * the property prefix, and every override hands straight to the superclass.
 */
package BRIRIRIX.Control;

import General.ApplicationProperties;

public class OfflineGlobalProcessingParameters
        extends CommonGlobalProcessingParameters
{
    // ////////////////////////////////////////////////////////////////////////////
    // Public Part
    //

    public OfflineGlobalProcessingParameters()
    {
        super("OFF_");
    }

    public OfflineGlobalProcessingParameters(String prefix)
    {
        // A prefix of "A_" becomes "A_OFF_", keeping offline keys apart from other sets.
        super(prefix + "OFF_");
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Protected Part
    //

    @Override
    protected void setDefaults()
    {
        super.setDefaults();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // IO
    //

    @Override
    public void get(ApplicationProperties properties)
    {
        super.get(properties);
    }

    @Override
    public void put(ApplicationProperties properties)
    {
        super.put(properties);
    }

    public void set(OfflineGlobalProcessingParameters parameters)
    {
        // Taking this subtype means a call with an offline argument uses this overload.
        super.set(parameters);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Object makeup
    //

    @Override
    public Object clone()
    {
        // The copy is built with the no-argument constructor, so its prefix starts as "OFF_"
        // before set copies the values.
        OfflineGlobalProcessingParameters cc = new OfflineGlobalProcessingParameters();
        cc.set(this);

        return cc;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        // Only another offline parameter set can be equal, and field comparison is left to the
        // superclass.
        if(obj != null && obj instanceof OfflineGlobalProcessingParameters)
        {
            OfflineGlobalProcessingParameters parameters =
                    (OfflineGlobalProcessingParameters)obj;
            result = super.equals(parameters);
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Access to Fields
    //

    @Override
    public String[][] getParameters()
    {
        return super.getParameters();
    }
}
