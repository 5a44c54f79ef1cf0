/*
 * Decodes one binary ionogram-scaling record into a Scalings object, with the geographic constants
 * going to a private Station. read creates a fresh decoder, copies and decodes the preface, then
 * has decode walk the groups. Each group starts with two 0xCC bytes, then a BCD group code and a
 * byte whose low nibble gives the element size. decodeArtistGroup dispatches on that code to fill
 * characteristics, height/amplitude/Doppler traces, coefficient sets, flags and constants. The
 * cursor begin is shared state that GetFreq, getHeight and the group decoders advance; a non-zero
 * mode finally rescales amplitudes with gain terms.
 */
package CyvaVo;

import General.FC;

// ************************************************************************
//   decoding of Extended ARTIST files
// ************************************************************************

public class ArtistFile
    {
    /**
     * Group codes, compared against the two-digit BCD value decoded from each group header; codes
     * not listed here fall to the default branch and are ignored.
     */
    private static final byte PREFACE = 0;
    private static final byte PARAMETERS = 1;
    private static final byte F_HEIGHTS = 2;
    private static final byte F_AMPLS = 3;
    private static final byte F_DOPPLERS = 4;
    private static final byte E_HEIGHTS = 5;
    private static final byte E_AMPLS = 6;
    private static final byte E_DOPPLERS = 7;
    private static final byte ES_HEIGHTS = 8;
    private static final byte ES_AMPLS = 9;
    private static final byte ES_DOPPLERS = 10;
    private static final byte F_AMPLS_M = 11;
    private static final byte E_AMPLS_M = 12;
    private static final byte ES_AMPLS_M = 13;
    private static final byte E_COEF = 14;
    private static final byte F_COEF = 15;
    private static final byte MONO_COEF = 16;
    private static final byte FLAGS = 17;
    private static final byte F1_COEF = 18;
    private static final byte START_FREQ = 19;
    private static final byte CONSTANTS = 20;
    private static final byte AWS_ID = 40;

    /**
     * A group carrying this code stops the group walk at once.
     */
    private static final byte DATA_END = 77;
    /**
     * Only a pair of these bytes in a row marks a group header; a single one is treated as
     * ordinary data.
     */
    private static final byte GROUP_DELIMETER = (byte) 0xCC;

    /**
     * Set per group by decode and read by decodeArtistGroup and decodeTrace, so it must be set
     * before either is called.
     */
    private byte group_code;
    /**
     * Zero means nibble-packed data; decodeTrace then switches it to 1 for the rest of that group.
     */
    private int element_size;
    /**
     * Read cursor into the block; readers advance it within a group, and decode resets it to the
     * group end afterwards.
     */
    private int begin;
    /**
     * Upper bound on trace indexes, capped at 999 by decode.
     */
    private int max_trace_length;

    private Station saoStation = new Station();

// ******************************************************
    public static int read (Scalings SC, Ionogram II, byte [] block, int mode) throws BadPrefaceException, BadUddException
        {
        // A new instance per call keeps the cursor and group state from leaking between records;
        // the method always returns 0 once both steps finish without an exception.
        ArtistFile AF = new ArtistFile ();
        AF.saoStation.init();

        // The preface is decoded before the group walk, because decode reads SC.DP.dim to bound
        // trace lengths.
        AF.decode_preface (block, SC);

        AF.decode (block, II, SC, mode);


        return 0;
        }

// *****************************************************************
    public void decode_preface (byte [] block, Scalings SC) throws BadUddException, BadPrefaceException
        {
        int k;

        // If the high nibble of byte 9 is non-zero, that byte is the version, else the version is
        // 0; e.g. 0x21 gives version 0x21, 0x05 gives 0.
        SC.DP.preface_version = (FC.high_nibble(block[9]) > 0) ? block[9] : 0x00;
        if (SC.DP.preface_version == 0x00)
            {
            k = 8;

            // Version-0 records put the preface at offset 8 when byte 3 is a delimiter, otherwise
            // at offset 4; the record type is the byte just before it.
            if (block [3] == GROUP_DELIMETER)
                k = 8;
            else
                k = (8 - 4);

            SC.DP.record_type = block [k - 1];
            SC.DP.header_length = 60;
            }
        else
            {
            // Newer prefaces start at offset 10 and carry their own record type and header length.
            k = 10 ;
            SC.DP.record_type = block [7];
            SC.DP.header_length = block [8];
            }

        // Record types 9, 7 and 3 each set the 0x10000000 bit plus one low bit, type 11 sets 0x10,
        // and any other type leaves zero.
        SC.DP.ionogram_dfs = 0;
        if (SC.DP.record_type == 9) SC.DP.ionogram_dfs |= 0x10000001 ;
        if (SC.DP.record_type == 7) SC.DP.ionogram_dfs |= 0x10000002 ;
        if (SC.DP.record_type == 3) SC.DP.ionogram_dfs |= 0x10000004 ;
        if (SC.DP.record_type == 11) SC.DP.ionogram_dfs |= 0x10 ;

        // Copies the smallest of header length minus 2, the bytes left after offset k, and the
        // preface buffer size; e.g. version 0 with a long block copies 58 bytes if the buffer
        // holds that many, and nothing when the result is not positive.
        int preface_length = Math.min (SC.DP.header_length - 2, Math.min (block.length - k, SC.DP.preface.length));
        if (preface_length > 0)
            System.arraycopy (block, k, SC.DP.preface, 0, preface_length);

        SC.DP.decode_preface ();

        }

    public void decode (byte [] block, Ionogram II, Scalings SC, int mode)
        {
        // Trace bound is tFreq plus the pixel position of sFreq plus 10.
        max_trace_length = SC.DP.dim.tFreq + SC.DP.freq_to_pixels(SC.DP.dim.sFreq) + 10;
        if (max_trace_length >= 1000) max_trace_length = 999;
        begin = 0;

        // The record's end offset is a four-digit BCD value at byte 1, clamped to the last index
        // so the pair test below can read begin + 1.
        int end = FC.BCD4toShort (block, 1);
        if (end > block.length - 1) end = block.length - 1;

        while (begin < end)
            {
            if (block [begin] == GROUP_DELIMETER && block [begin + 1] == GROUP_DELIMETER)
                {
                begin += 2;
                // After skipping the delimiter pair, two header bytes must remain, else the walk
                // stops.
                if (begin + 1 >= block.length) break;
                // Two BCD digits of one byte; e.g. 0x14 yields 14, which is E_COEF.
                group_code = FC.BCD2toByte (block, begin);

                if (group_code == DATA_END) break;

                element_size = block [begin + 1] & 0x0f;

                begin += 2;

                // The group payload runs up to the next delimiter pair or the record end.
                int group_end = begin;
                while (group_end < end && ! (block [group_end] == GROUP_DELIMETER && block [group_end + 1] == GROUP_DELIMETER)) group_end++;

                int group_length = group_end - begin;

                // Whatever the group decoder consumed, the cursor is then reset to group_end, so a
                // short read cannot shift the next header.
                decodeArtistGroup (block, SC, group_length);

                begin = group_end;
                }
            else
                begin++;
            }

        // Mode 0 leaves amplitudes in their raw coded units.
        if (mode == 0) return ;

        for (int ii = 0; ii < max_trace_length; ii++)
            {

            // The automatic gain for this trace index is looked up by frequency index only when a
            // good ionogram is supplied and the index is in range; otherwise 0 is used.
            byte auto_gain_db = 0;
            if (II != null)
            if (II.good)
                {
                int i_freq = SC.DP.f_pixels_to_index (ii);
                if (i_freq >= 0 && i_freq < II.auto_gain_db.length) auto_gain_db = II.auto_gain_db [i_freq];
                }

            // Only points with positive height and amplitude are rescaled as A*todb + base + const
            // + auto; e.g. A=10, todb 3, base 20, const 0, auto 5 gives 55.
            if (SC.oH [ii] > 0 && SC.oA [ii] > 0)
            SC.oA [ii] = SC.oA [ii] * (SC.DP.sp.todb) + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;
            if (SC.esH [ii] > 0 && SC.esA [ii] > 0)
            SC.esA [ii] = SC.esA [ii] * (SC.DP.sp.todb) + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;
            if (SC.eaH [ii] > 0 && SC.eaA [ii] > 0)
            SC.eaA [ii] = SC.eaA [ii] * (SC.DP.sp.todb) + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;

            }
        }

// *****************************************************************
    private void decodeArtistGroup (byte [] block, Scalings SC, int group_length)
        {
        switch (group_code)
            {
        case PREFACE:
            break;
        case PARAMETERS:
            // The element count is the payload length divided by the element size; layers are
            // snapped after all characteristics are set.
            decodeCharacteristics (block, SC, group_length / element_size);
            SC.snapLayers ();
            break;

        case F_HEIGHTS:
            // A height trace is placed so it ends at the layer's end index: start = end - count +
            // 1; e.g. end 120 with 40 bytes of 2-byte elements gives start 101. With both F1 and
            // F2, F1 starts from F2's end and F2 starts right after F1's end.
            if (group_code == F_HEIGHTS)
            if (SC.F1 () && SC.F2 ())
                {
                SC.start_F1 (SC.end_F2 () - group_length / element_size + 1);
                SC.start_F2 (SC.end_F1 () + 1);
                }
            else if (SC.F1 ())
                SC.start_F1 (SC.end_F1 () - group_length / element_size + 1);
            else if (SC.F2 ())
                SC.start_F2 (SC.end_F2 () - group_length / element_size + 1);
            decodeTrace (block, SC, group_length, SC.start_F ());
            break;
        // Amplitudes and Dopplers use the layer's current start index, as set by a preceding
        // heights group.
        case F_AMPLS:
        case F_DOPPLERS:
            decodeTrace (block, SC, group_length, SC.start_F ());
            break;

        // After setting the E start, this case falls through into the shared decodeTrace call; ES
        // heights below do the same.
        case E_HEIGHTS:
            if (group_code == E_HEIGHTS)
                SC.start_E (SC.end_E () - group_length / element_size + 1);

        case E_AMPLS:
        case E_DOPPLERS:
            decodeTrace (block, SC, group_length, SC.start_E ());
            break;

        case ES_HEIGHTS:
            if (group_code == ES_HEIGHTS)
                SC.start_Es (SC.end_Es () - group_length / element_size + 1);
        case ES_AMPLS:
        case ES_DOPPLERS:
            decodeTrace (block, SC, group_length, SC.start_Es ());
            break;

        case F_AMPLS_M:
            break;

        case E_AMPLS_M:
            break;

        case ES_AMPLS_M:
            break;

        case E_COEF:
            // The end frequency is taken from characteristic 8.
            SC.th.ce.read_from_artist_file (block, begin);
            SC.th.ce.end_freq = SC.get(8);
            break;

        case F_COEF:
            SC.th.cf.read_from_artist_file (block, begin);

            // Two extra values at offsets 24 and 27 are stored as Ulcar or Polan valley parameters
            // depending on version_NH, which is set by the CONSTANTS group if that group has been
            // decoded earlier.
            double valley1 = FC.AWStoDouble (block, begin + 24);
            double valley2 = FC.AWStoDouble (block, begin + 27);
            if (SC.version_NH >= 3.0)
                {
                SC.th.valley.model = 4;
                SC.th.valley.widthUlcar = valley1;
                SC.th.valley.depthUlcar = valley2;
                }
            else
                {
                SC.th.valley.model = 2;
                SC.th.valley.widthPolan = valley1;
                SC.th.valley.depthPolan = valley2;
                }

            SC.th.cf.end_freq = SC.get (0);
            break;
        case F1_COEF:
            SC.th.cf1.read_from_artist_file (block, begin);
            break;
        case MONO_COEF:
            SC.th.cf.read_from_artist_file (block, begin);
            SC.th.cf.end_freq = SC.get (0);
            break;
        // Each GetFreq call advances begin by 3, so the three start frequencies come from three
        // consecutive 3-byte values, not one.
        case START_FREQ:
            SC.th.ce.start_freq = GetFreq (block, 3);
            SC.th.cf.start_freq = GetFreq (block, 3);
            SC.th.cf1.start_freq = GetFreq (block, 3);

            // End frequencies are chained: F1 ends where F starts, and E ends where F1 starts if
            // F1 has terms, else where F starts.
            if (SC.th.cf1.n > 0)
                SC.th.cf1.end_freq = SC.th.cf.start_freq;
            if (SC.th.ce.n > 0)
                SC.th.ce.end_freq = (SC.th.cf1.n > 0) ? SC.th.cf1.start_freq : SC.th.cf.start_freq;
            break;

        case FLAGS:
            {
            
            // At most 20 flag bytes are stored, one BCD byte per entry.
            if (group_length > 20) group_length = 20;
            int jj = 0;
            for (int ii = 0; ii < group_length; ii++)
                SC.iquale [jj++] = FC.BCD2toByte (block, begin + ii);
            break;
            }
        case CONSTANTS:
            {
            // Each constant is stored only when in range, so an out-of-range field keeps its
            // earlier value; e.g. raw 1234 gives fce 1.234, and latitude 455 gives 45.5.
            double temp = (double) FC.BCD4toShort (block, begin);
            if (temp > 0 && temp < 2000) SC.DP.fce = temp / 1000;
            
            temp = (double) FC.BCD3stoShort (block, begin + 2);
            if (temp >= 0.0 && temp <= 900) SC.DP.dip = temp / 10.0;
            temp = (double) FC.BCD3stoShort (block, begin + 4);
            if (temp >= -900 && temp <= 900) saoStation.getLoc().lat = temp / 10.0;
            temp = (double) FC.BCD4toShort (block, begin + 6);
            if (temp >= 0 && temp < 3600) saoStation.getLoc().lon = temp / 10.0;
            SC.DP.sunSpotNumberOriginal = FC.BCD3stoShort (block, begin + 8);
            SC.version_ARTIST = FC.BCD3stoShort (block, begin + 10);
            // More than 10 elements means an explicit version at offset 12 in hundredths; e.g. 301
            // gives 3.01.
            if (group_length / element_size > 10)
                SC.version_NH = (double) FC.BCD3stoShort (block, begin + 12) / 100.;
            else
                {
                // derive the version from the ARTIST month/year code
                int verMonth = SC.version_ARTIST / 100;
                // E.g. version_ARTIST 594 gives month 5 and year 94, so 9405 > 9302 selects 2.01.
                int verYear = SC.version_ARTIST - verMonth * 100;
                int ii = verYear * 100 + verMonth;
                SC.version_NH = (ii > 9302) ? 2.01 : 1.30;
                }
            }
        // CONSTANTS also falls through to this break.
        default:    // AWS_ID
            break;
            }
        }

// *****************************************************************
    private void decodeCharacteristics (byte [] block, Scalings SC, int how_many)
        {
        int iTemp;
        double dTemp;

        // CH.UNITS picks the reader per index: 1 frequency, 2 height, 3 a special case for indexes
        // 2, 26 and 38 only; any other entry reads nothing and leaves begin unchanged.
        for (int ii = 0; ii < how_many && ii < CH.UNITS.length; ii++)
            {
            switch (CH.UNITS [ii])
                {
            case 1:
                SC.set (ii, GetFreq (block, element_size), 0);
                break;
            case 2:
                SC.set (ii, getHeight (block, element_size), 0);
                break;
            case 3:
                switch (ii)
                    {
                default:
                    break;
                case 2:
                    if (element_size == 3)
                    SC.set (2, GetFreq (block, element_size), 0);
                    else
                        {
                        // With 2-byte elements, the value is in hundredths with 9999 kept as 9999;
                        // e.g. 1234 gives 12.34.
                        iTemp = FC.BCD4toShort (block, begin);
                        begin += 2;
                        dTemp = (iTemp == 9999 ) ? 9999.: (double) iTemp / 100.; 
                        SC.set (2, dTemp, 0);
                        }
                    break;
                case 26:
                    if (element_size == 3)
                    SC.set (26, GetFreq (block, element_size), 0);
                    else
                        {
                        iTemp = FC.BCD4toShort (block, begin);
                        begin += 2;
                        // Thousandths here, with 9999 mapped to 999.9.
                        dTemp = (iTemp == 9999 ) ? 999.9 : (double) iTemp / 1000.; 
                        SC.set (26, dTemp, 0);
                        }
                    break;
                case 38:
                    {
                    // Always three bytes, whatever element_size is.
                    iTemp = FC.BCD6toInt (block, begin);
                    begin += 3;
                    dTemp = (iTemp == 9999 ) ? 9999. : (double) iTemp / 1000.; 
                    SC.set (38, dTemp, 0);
                    }
                    break;
                    }
                }
            }
        }

    /**
     * Reads at begin and advances it by size. A size of 3 gives six BCD digits in ten-thousandths,
     * with raws above 655349 forced to 999.9; e.g. 123456 gives 12.3456. Any other size gives four
     * digits in tenths, with raws above 655 forced to 999.9; e.g. 123 gives 12.3.
     */
    double GetFreq (byte [] block, int size)
        {
        double result;
        if (size == 3)
            {
            int raw = FC.BCD6toInt (block, begin);
            begin += size;
            if (raw > 655349) raw = 999900; 
            result = (raw >= 9999 * 100) ? 999.9 : ((double) raw / 10000.);
            }
        else
            {
            int raw = (int) FC.BCD4toShort (block, begin);
            if (raw > 655) raw = 9999; 
            begin += size;
            result = (raw == 9999) ? 999.9 : ((double) raw / 10.);
            }
        return result;
        }

    /**
     * Reads at begin and advances it by size. A size of 3 gives hundredths with 9999 for
     * out-of-range raws; e.g. 25000 gives 250.0. Any other size gives the raw value, with 9999
     * kept.
     */
    private double getHeight (byte [] block, int size)
        {
        double result;
        if (size == 3)
            {
            int raw = FC.BCD6toInt (block, begin);
            begin += size;
            if (raw > 655349) raw = 999900; 
            result = (raw >= (9999 * 100)) ? 9999. : ((double) raw / 100.);
            }
        else
            {
            int raw = FC.BCD4toShort (block, begin);
            begin += size;
            result = (raw == 9999) ? 9999. : (double) raw;
            }
        return result;
        }


    private void decodeTrace (byte [] block, Scalings SC, int group_length, int start)
        {
        if (start < 0 ) return;
        int saved = 0;
        boolean nibbles = false;
        // Nibble-packed groups count two elements per byte.
        if (element_size == 0)
            {
            group_length *= 2;
            element_size = 1;
            nibbles = true;
            }
// we can overflow table
        if (start + group_length / element_size >= max_trace_length) 
            {
            group_length = element_size * (max_trace_length - start - 1);
            }

        switch (group_code)
            {
        case F_HEIGHTS:
        case E_HEIGHTS:
            // E and F heights share oH, kept apart only by their start indexes.
            if (element_size == 2)
                {
                for (int ii = 0; ii < group_length; ii += 2)
                    SC.oH [start++] = FC.BCD4toShort (block, begin + ii);
                }
            else
                for (int ii = 0; ii < group_length; ii += 3)
                    SC.oH [start++] = FC.BCD6toInt (block, begin + ii) / 100.;
            break;
        case F_AMPLS:
        case E_AMPLS:
            for (int ii = 0; ii < group_length; ii++)
                SC.oA [start++] = (double)(int) FC.BCD2toByte (block, begin + ii);
            break;

        // Each byte yields two entries, so the E trace can write one past its end; that slot is
        // saved here and restored after the loop.
        case E_DOPPLERS:
            saved = SC.oD [SC.end_E () + 1];
        case F_DOPPLERS:
            for (int ii = 0; ii < (nibbles ? group_length / 2 : group_length); ii++)
                {
                SC.oD [start++] = FC.high_nibble(block[begin + ii]);
                SC.oD [start++] = FC.low_nibble(block[begin + ii]);
                }
            if (group_code == E_DOPPLERS) {SC.oD [SC.end_E () + 1] = saved;};
            break;
        case ES_HEIGHTS:
            if (element_size == 2)
                {
                for (int ii = 0; ii < group_length; ii += 2)
                    SC.esH [start++] = FC.BCD4toShort (block, begin + ii);
                }
            else
                for (int ii = 0; ii < group_length; ii += 3)
                    SC.esH [start++] = (double) FC.BCD6toInt (block, begin + ii) / 100.;
            break;
        case ES_AMPLS:
            for (int ii = 0; ii < group_length; ii++)
                SC.esA [start++] = (double) FC.BCD2toByte (block, begin + ii);
            break;
        case ES_DOPPLERS:
            // Two entries per byte are filled with 9; block is not read here.
            for (int ii = 0; ii < (nibbles ? group_length / 2 : group_length); ii++)
                {
                SC.esD [start++] = 9;
                SC.esD [start++] = 9;
                }
            break;
        case F_AMPLS_M:
        case ES_AMPLS_M:
        case E_AMPLS_M:
            break;
            }
        }
    }
