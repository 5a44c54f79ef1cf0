package CyvaVo;

/**
   This class contains protocol-specific info about each sounder program used on-board.
*/
//--------------------------------------------------------------------------------------
public class SounderProgram {
//--------------------------------------------------------------------------------------
  public static final int FINE_STEP_TOO_LARGE=1;
  public static final int FINE_STEP_TOO_SMALL=2;
  public static final int FINE_STEP_CORRECT=0;

  public static final int AGC_STEPS=5;
  public static final int FSN_STEPS=5;
  /**
   * These limits match the 8x8x8 zt_to_status table and the 8-entry direction arrays, which are
   * sized with a literal 8. Raising a limit needs the arrays resized too.
   */
  public static final int MAX_STATUSES=8;
  public static final int MAX_Z_PRIME=8;
  public static final int MAX_T_PRIME=8;

  /**
   * Indexed by a 6-beam code 1..6, giving a 12-beam code 1..12; entries 0 and 7 stay 0. For each
   * code, rotated is standard plus 1 with 12 wrapping to 1 (10 -> 11, 12 -> 1), and mirror is 14
   * minus standard (10 -> 4, 2 -> 12).
   */
  public static final byte standard6_to_12[]= new byte[8];
  public static final byte mirror6_to_12[]= new byte[8];
  public static final byte rotated6_to_12[]= new byte[8];


 static{

       standard6_to_12[1]=10;
       standard6_to_12[2]=8;
       standard6_to_12[3]=6;
       standard6_to_12[4]=4;
       standard6_to_12[5]=2;
       standard6_to_12[6]=12;
       mirror6_to_12[1]=4;
       mirror6_to_12[2]=6;
       mirror6_to_12[3]=8;
       mirror6_to_12[4]=10;
       mirror6_to_12[5]=12;
       mirror6_to_12[6]=2;
       rotated6_to_12[1]=11;
       rotated6_to_12[2]=9;
       rotated6_to_12[3]=7;
       rotated6_to_12[4]=5;
       rotated6_to_12[5]=3;
       rotated6_to_12[6]=1;

 }

    /**
       Schedule number the program belongs to
    */
    public int schedule;

    /**
       Program number in the schedule
    */
    public int program;

    /**
       Pulse rate setting in program : 0-10
    */
    public int pulse_rate;

    /**
       Phase coding: 0=off, 3=phase reversal coding,
       5=pseudo randomly coded, 6=complementary code, 8=Barker coding,
       9=binary coding, 10=Cox B.
    */
    public int phase_code;

    /**
       Pulse-to-pulse delay: 1,2,4,8, 255 variable
    */
    public int delay;

    /**
       Depends on phase code
    */
    public int N;

    /**
       Number of samples in lower driftlevel sample array=0, 5 to 15 with
       multiples of 5, or >=82 for DFT option. length=n*DDL_P1[pc];
    */
    public int n;

    /**
       Start frequency in MHz
    */
    public double cfs;

    /**
       Stop frequency in MHz
    */
    public double ffs;

    /**
       Number of samples stepped, 0,4, 8, 12, 16, 20, 40, 60, 80
    */
    public int nss;

    /**
       O and X antenna sequence, 0=no ant.sequencing,
       31=OXOXOXO, 23=OXOXOX, 21=OXOXO, 15=OXOO, 7=OOXO
    */
    public int ant_seq;

    /**
       Number of steps of delta frequency
    */
    public int ffsStepping;

    /**
       Frequency search mode?
    */
    public boolean frequency_search;

    /**
       Frequency search step
    */
    public int freq_search_step_kHz;
    
    /**
       Frequency search preface = '.', ':', ')',';'
    */
    public byte freq_search_preface;

    /**
       Prelude with nominal frequency?
    */
    public boolean nominal_freq_prelude;

    /**
       Automatic gain control in use?
    */
    public boolean auto_gain;

    /**
       Multiplexed antennas?
    */
    public boolean multiplexed;

    /**
       Phase switched?
    */
    public boolean phase_switched;

    /**
       O and X sequence ?
    */
    public boolean o_and_x;

    /**
       Temporary stopped antennas ?
    */
    public boolean fixAntennaOption;

    /**
       Alternate antennas ?
    */
    public boolean alt_antenna;

    /**
       radio Silence ?
    */
    public boolean radio_silent;

    /**
       Double samples? true - for improved range.
    */
    public boolean double_samples;

    /**
       operating mode ? true - ramp antenna and gain, false - monostatic mode
    */
    public int operating_mode;

    /**
       data format
    */
    public int data_format;

    /**
       Base gain setting code (not in DMC file!) (0-15)
    */
    public int base_gain_code;

    /**
       Base gain setting db (0, 30 or 81)
    */
    public int base_gain_db;

    /**
       conversion to dB = 0 - not discovered
       = gain code - (UHF) high freq
       = gain code + (MHF) medium frequency
       = gain code + 16 (HF) low frequency
    */
    public int todb;

    /**
       Constant gain factor:
       Cases where the AGC ramp is used, but subsequent trials are performed with a
       constant gain. Three values are possible: -1, 2 and 4.
       If scaled-gain=-1 all subpatterns in case will be at one gain level (1 AGC_step)
       if scaled-gain=2 each subpattern consists of 2 levels (2 AGC_steps)
       if scaled-gain=4 each subpattern consists of 4 levels (4 AGC_steps)
       So, for 4 subpatterns there are 4, 8 or 16 gate sets in this case.
    */
    public int const_gain_code;

    /**
       Gain set in database for this program
    */
    public int const_gain_db;

    /**
       Number of doppler analysis filters = 1,2 or 4
    */
    public int n_dopplers;

    /**
       COHERENT INTEGRATION TIME = MEASUREMENT TIME IN SEC, CUMULATIVE
       = Dopplers_number*Number_of_antenna_patterns*sample_time
       Processing_lag_of_case + No_of_patterns*sample_time
    */
    public double cit;

    /**
       Number of pulses in one sequence: 1,2,5,10,15,3,4,6,7,8,9,11,12,13,14
    */
    public int p1;

    /**
       AGC patterns: 0-8
    */
    public int z;

    /**
       Times the first pattern is repeated
    */
    public int t;

    /**
       Lowest drift sample mode: 0-4
    */
    public int l;

    /**
       Pulse width
    */
    public int pulse_width;

    /**
       z prime - real number of t_primes in cycle. Modeled from std.cfg
    */
    public int z_prime;

    /**
       t prime - real number of AGC_patterns in time-sharing: 1-8
    */
    public int t_prime;

    /**
       default shift
    */
    public int shift;

    /**
       Number of available directions (depending from z', t')
    */
    public int n_directions;

    /**
       Number of available oblique directions (depending from z', t'). Vertical
       beam can be or not.
    */
    public int n_azimuths;

    /**
       Number of available beams (depending from z', t'). Vertical beam can be or not.
    */
    public int n_beams;

    /**
       Several sounder programs supports Doppler analysis
    */
    public boolean doppler_available;

    /**
       Some sounder programs are configurated for oblique only sounding
       Such programs cant sounding by vertical beam, and only for vertical.
    */
    public boolean oblique_beams_available;

    /**
       Vertical beam availability
    */
    public boolean vertical_beam_available;

    /**
       Phase-group/height available
    */
    public boolean pgh_available; /*can get group-height data*/

    /**
       thresholded
    */
    public boolean thresholded;

    /**
       Number of directions in array (>=n_beams).
       Codes must be decoded, e.g. 6 ->12.
    */
    public int[] available_directions= new int[8];

    /**
       Event status data table
    */
    public byte[][][] zt_to_status= new byte[8][8][8];

    /**
       Quick conversion from 6 beamcodes to 12 beamcode for one program
    */
    public byte[] az6_to_az12= new byte[8];

    /**
       GR53: 0.03172 m/s for 0 to 255;
       CE45: 0.6003937 m/s per 256 doppler step +-153.6 m/s
       Some variable changes with each program.
    */
    public double[] doppler_table= new double[256];

    /**
       measurement duration
    */
    public double duration_sec;
//**************************************************************************************
    public SounderProgram(){
        init();
    }
//**************************************************************************************
    public void init(){
       // Resets the scalar settings only. The tables, direction arrays, n_beams, n_directions,
       // n_azimuths and the availability flags keep their values when an object is reused.
       schedule=0;
       program=0;
       pulse_rate=0;
       phase_code=0;
       delay=0;
       N=0;
       n=0;
       cfs=0.;
       ffs=0.;
       nss=0;
       ant_seq=0;
       ffsStepping=0;
       frequency_search=false;
       freq_search_step_kHz=0;
       freq_search_preface=0;
       // Unlike the other flags, the nominal-frequency prelude defaults to on.
       nominal_freq_prelude=true;
       auto_gain=false;
       multiplexed=false;
       phase_switched=false;
       o_and_x=false;
       fixAntennaOption=false;
       alt_antenna=false;
       radio_silent=false;
       operating_mode=0;
       data_format=0;
       double_samples=false;
       base_gain_code=0;
       base_gain_db=0;
       // -1 is the constant-gain value meaning one gain level for all subpatterns, per the field
       // description.
       const_gain_code=-1;
       const_gain_db=0;
       todb=0;
       n_dopplers=0;
       cit=0.;
       p1=0;
       z=0;
       t=0;
       l=0;
       pulse_width=0;
       z_prime=0;
       t_prime=0;
       shift=0;

       cit=0.;
       duration_sec=0.;
    }
//**************************************************************************************
    /**
       serves to get availableDirections
    */
    public void fillAvailableDirections(){
        // Requires z_prime and t_prime in 0..7 and n_beams set beforehand. With n_beams at 0, no
        // direction is stored.
        int code;
        int count=0;

        vertical_beam_available=false;
        oblique_beams_available=false;
        for(int i=0; i<MAX_STATUSES; i++){
            // Only the low 4 bits are the direction code, giving 0..15 even for negative bytes.
            // Code 0 marks the vertical beam.
            code=zt_to_status[z_prime][t_prime][i] & 0xF;
            // Only the first zero code is taken and later zeros are skipped, while repeated
            // nonzero codes are each stored. Example: low nibbles 2,0,4,0,0,0,0,0 with n_beams 8
            // give directions 2,0,4, n_directions 3 and n_azimuths 2.
            if(code==0 && !vertical_beam_available){
                vertical_beam_available=true;
                if(count<n_beams)
                    available_directions[count++]=code;
            }
            // Once n_beams entries are stored, further codes are ignored and no longer set the
            // oblique flag.
            if(code>0 && count<n_beams){
                available_directions[count++]=code;
                oblique_beams_available=true;
            }
        }
        n_azimuths=count;
        n_directions=count;
        // The vertical beam counts as a direction but not as an azimuth.
        if(vertical_beam_available)
            n_azimuths--;
    }
//**************************************************************************************
}
//**************************************************************************************
