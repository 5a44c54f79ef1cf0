package IxreDor.Data.HkData;

import IxreDor.Data.F_ESCVersion;

/**
 * Configuration of the embedded system controller (ESC) as it reports it: its version and the
 * presence and version of its cards (named by the card mnemonics of {@link ESCConfigConst}).
 */
public interface ESCConfig_Ix {

    /** @return true if the ESC version fits the version of this application */
    public boolean isCompatibleWithCART();

    /** @return true if the ESC software fits the hardware reported */
    public boolean isCompatibleWithHW();

    /** @return field holding the ESC version */
    public F_ESCVersion getESCVersionField();

    /** @return true if the card is present */
    public boolean isCardPresent(String cardMnem);

    /** @return version code of the card */
    public int getCardVersion(String cardMnem);

    /** @return mnemonics of the cards absent, empty if none */
    public String[] getMissingCards();

    /** @return mnemonics of the cards with an illegal version code, empty if none */
    public String[] getIllegalVersionCards();

    /** @return true if a critical card is absent */
    public boolean isCriticalCardAbsent();
}
