package CyvaVo;

/** Who to contact about a station, as the UDD file gives it. */
public class ContactInformation
    {
    public String contactName;
    public String contactAffiliation;
    public String contactAddress;
    public String contactEmail;

    /**
     * Sets every field to an empty string so none is left null.
     */
    public void init ()
        {
        contactName = "";
        contactAffiliation = "";
        contactAddress = "";
        contactEmail = "";
        }
    }
