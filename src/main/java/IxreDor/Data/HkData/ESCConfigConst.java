package IxreDor.Data.HkData;

import General.Search;

import IxreDor.Const;

/**
 * Cards of the embedded system controller (ESC) configuration. An application subclass defines
 * its cards and fills {@link #CARDS}.
 */
public class ESCConfigConst {

    /** All cards of the configuration, set by the application subclass. */
    public static Card[] CARDS = new Card[0];

    /**
     * @param cardMnem card mnemonic
     * @return the card with the mnemonic, or <code>null</code> if there is none
     */
    public static Card getCard(String cardMnem) {
        // The first card with the mnemonic wins. A null mnemonic matches no card and gives null.
        for (int i = 0; i < CARDS.length; i++)
            if (CARDS[i].mnem.equals(cardMnem)) return CARDS[i];
        return null;
    }

    /**
     * Card of the ESC and its versions. The arrays of gain and amplifier data are
     * <code>null</code> for cards without a receiving path, otherwise parallel to the version codes.
     */
    public static class Card {
        public final String mnem;
        public final String name;
        /**
         * Parallel to vNames, vDescs, vSpecs and the gain arrays by index. getLastVersion takes
         * the last code as the latest, so codes are listed oldest to latest.
         */
        public final int[] vCodes;
        public final String[] vNames;
        public final String[] vDescs;
        public final String[] vSpecs;
        public final int defaultVer;
        public final boolean critical;
        public final boolean[] includesAmplifier;
        public final int[] nonProgrammablePartGain_dB;
        public final int[] maxProgrammablePartGain_dB;

        public Card(String mnem, String name, int[] vCodes,
                    String[] vNames, String[] vDescs, String[] vSpecs,
                    int defaultVer, boolean critical,
                    boolean[] includesAmplifier,
                    int[] nonProgrammablePartGain_dB,
                    int[] maxProgrammablePartGain_dB) {
            this.mnem = mnem;
            this.name = name;
            this.vCodes = vCodes;
            this.vNames = vNames;
            this.vDescs = vDescs;
            this.vSpecs = vSpecs;
            this.defaultVer = defaultVer;
            this.critical = critical;
            this.includesAmplifier = includesAmplifier;
            this.nonProgrammablePartGain_dB = nonProgrammablePartGain_dB;
            this.maxProgrammablePartGain_dB = maxProgrammablePartGain_dB;
        }

        public boolean isLegalVerCode(int verCode) {
            return Search.scan(vCodes, verCode) >= 0;
        }

        private int checkedIndexOf(int verCode) {
            int index = Search.scan(vCodes, verCode);
            // An unknown code throws instead of falling back to the default version.
            if (index < 0)
                throw new IllegalArgumentException("illegal version code of " + name + ", " + verCode);
            return index;
        }

        public String getVerName(int verCode) { return vNames[checkedIndexOf(verCode)]; }

        public String getVerDescs(int verCode) { return vDescs[checkedIndexOf(verCode)]; }

        public String getVerSpecs(int verCode) { return vSpecs[checkedIndexOf(verCode)]; }

        /**
         * Builds the HTML names of all versions on every call, then picks one.
         */
        public String getHTMLVerName(int verCode) { return getHTMLNames()[checkedIndexOf(verCode)]; }

        public String[] getHTMLNames() { return toHTMLNames(vNames); }

        /** The names as they are; an application card may mark them up. */
        protected String[] toHTMLNames(String[] names) { return names.clone(); }

        /** @return the latest version code */
        public int getLastVersion() { return vCodes[vCodes.length - 1]; }

        /**
         * @return the version the ESC reports for the card when it is present with a legal code,
         * else the default version
         */
        public int getVersion() {
            ESCConfig_Ix config = Const.getCP().getESCConfiguration();
            // Falls back to defaultVer when there is no configuration, the card is absent, or its
            // reported code is not legal. defaultVer itself is not checked.
            if (config != null && config.isCardPresent(mnem)) {
                int ver = config.getCardVersion(mnem);
                if (isLegalVerCode(ver)) return ver;
            }
            return defaultVer;
        }

        public boolean isAmplifierIncluded(int verCode) {
            // A card without a receiving path gives false or 0 for any code, even an illegal one,
            // without throwing.
            if (includesAmplifier == null) return false;
            return includesAmplifier[checkedIndexOf(verCode)];
        }

        public int getNonProgrammablePartGain_dB(int verCode) {
            if (nonProgrammablePartGain_dB == null) return 0;
            return nonProgrammablePartGain_dB[checkedIndexOf(verCode)];
        }

        public int getMaxProgrammablePartGain_dB(int verCode) {
            if (maxProgrammablePartGain_dB == null) return 0;
            return maxProgrammablePartGain_dB[checkedIndexOf(verCode)];
        }
    }
}
