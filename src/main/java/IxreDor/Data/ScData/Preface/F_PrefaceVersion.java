package IxreDor.Data.ScData.Preface;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the preface version descriptor of the application.
 */
public class F_PrefaceVersion
    extends IntegerField
{
    /**
     * The descriptor is asked of AppSpecificForge at each construction, so it follows the
     * application in use.
     */
    public F_PrefaceVersion(){ super(AppSpecificForge.getPrefaceVersionDesc()); }
}
