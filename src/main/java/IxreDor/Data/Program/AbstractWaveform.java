package IxreDor.Data.Program;

/**
 * Transmitted pulse waveform of a program: its ident and the coding of the pulse.
 */
public interface AbstractWaveform {

    /** @return waveform ident (code of the field) */
    public int getIdent();

    /** @return true if the pulse is phase coded */
    public boolean isCoded();

    /** @return number of codes (2 for complementary codes) */
    public int getNumberOfCodes();

    /** @return number of chips in one code */
    public int getNumberOfChips();

    /** @return code numbers of the chips */
    public int[] getCodeNumbers();

    /** @return code numbers of the complementary code */
    public int[] getComplCodeNumbers();

    /** @return pulse length, us */
    public double getLength_us();

    /** @return chip length, us */
    public double getChipLength_us();

    /** @return chip frequency, Hz */
    public double getChipFreq_Hz();

    /** @return waveform name */
    public String getName();

    /** @return true if the pulse uses two frequencies */
    public boolean isBiFreqSignal();
}
