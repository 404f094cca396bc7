/*
 * Holds the analog DAC settings of one shot interval and sends them to the hardware through the
 * peer's shotInterval, once for each ER board. Each setter converts the user value to hardware
 * bins with the peer's unit transformer and stores the bin. Unless the peer is in buffered mode,
 * it then writes that bin at once. The double-valued setters return the stored bin converted back,
 * so callers see the quantized figure. In buffered mode values are only stored until writeSettings
 * sends the whole state. setSegment turns a gain curve into the 32 slope and length pairs the
 * hardware takes.
 */
package fr.callarex.panther.settings;

public class AnalogDacSetting implements IAnalogDacSetting
{
    public final static int ANALOG_DAC_SYNCHRO_ON_SHOT = 0;
    public final static int ANALOG_DAC_SYNCHRO_ON_DIGIT = 1;
    public final static int ANALOG_DAC_SYNCHRO_ON_SAME_BOARD_CHANNEL = 2;
    public final static int ANALOG_DAC_SYNCHRO_ON_DIFF_BOARD_CHANNEL = 3;

    private final ShotIntervalSetting peer;
    /**
     * Read once at construction, so later changes to the peer's board count are not seen here.
     */
    private final int nbCarteER;

    private int threshold = 0;
    private int offsetGain = 0;
    private int synchroStop = 0;
    private int synchroStart = 0;
    /**
     * Recomputed for each board inside writeSettings, so it holds the mode of the last board
     * written.
     */
    private short synchroMode = 0;
    private short synchroChannelSoft = 0;
    /**
     * Reception position of the sync channel. setSynchroMode divides it by 64 to find its board.
     */
    private int synchroPastille = 0;
    private boolean enable = false;
    private boolean synchroEnable = false;
    private boolean synchroEmissionEnable = false;

    /**
     * One length and one slope per DAC segment, indices 0 to 31. setSegment fills them, and
     * setSegment or writeSettings sends them.
     */
    private final int[] length = new int[32];
    private final int[] slope = new int[32];

    //private API DATA
    private static final double DAC_SEGMENT_MIN_SIZE_NS = 80.0;
    private static final double DAC_SEGMENT_MAX_SIZE_NS = 524288.0;
    private static final double MAX_DAC_VALUE = 2.0e18;
    /**
     * setSegment clamps slopes to plus or minus this value, in bins.
     */
    private static final int MAX_SLOPE_VALUE_ABS_BIN = 0x3fff;
    private static final double MAX_SLOPE_VALUE_DB_POINT = 1.5999023437500002;
    public static final double MAX_SLOPE_VALUE_DB_MICROSEC = 199.98779296875003;
    public final static double MIN_SLOPE_VALUE_DB_MICROSEC = 0.01220703125;

    public AnalogDacSetting( ShotIntervalSetting peer )
    {
        super();

        this.peer = peer;
        nbCarteER = peer.getNbCartesER();
    }

    @Override
    public double setOffsetGain( double offsetGaindB )
    {
        // The same bin goes to every ER board.
        offsetGain = peer.getUnitTransformer().getGainAnalogBin( offsetGaindB );
        if( !peer.getModeBuffered() )
        {
            for(int i=0;i<nbCarteER;i++)
            {
                peer.shotInterval.setAnalogDacOffset( peer.shotIntervalId, i, offsetGain );
            }
        }
        return peer.getUnitTransformer().getGainAnalogdB( offsetGain );
    }

    @Override
    public double setThreshold( double thresholdPC )
    {
        threshold = peer.getUnitTransformer().getAnalogDacThresholdBin( thresholdPC );
        if( !peer.getModeBuffered() )
        {
            for(int i=0;i<nbCarteER;i++)
            {
                peer.shotInterval.setAnalogDacSyncThreshold( peer.shotIntervalId, i, threshold );
            }
        }
        return peer.getUnitTransformer().getAnalogDacThresholdPC( threshold );
    }

    @Override
    public boolean setEnable( boolean enable )
    {
        boolean old = this.enable;
        this.enable = enable;
        // Writes only when the flag actually changes, and then resends the full state through
        // writeSettings rather than just the enable bit.
        if( !peer.getModeBuffered() && (old!=enable) )
        {
            writeSettings();
        }
        return this.enable;
    }

    @Override
    public boolean setSynchroEnable( boolean enable )
    {
        boolean oldEnable = synchroEnable;
        synchroEnable = enable;

        if( !peer.getModeBuffered() && (oldEnable!=enable) )
        {
            writeSettings();
        }
        return synchroEnable;
    }

    @Override
    public boolean setSynchroEmissionEnable( boolean enable )
    {
        synchroEmissionEnable = enable;
        return synchroEmissionEnable;
    }

    /**
     * Chooses the sync mode for one board: shot sync when synchro is off, otherwise same-board or
     * other-board channel, depending on whether the sync position lies on this board. Example:
     * position 70 lies on board 70/64 = 1, so board 1 gets mode 2 and board 0 gets mode 3.
     */
    private short setSynchroMode( int numCarteER )
    {
        if( !synchroEnable )      // Synchro conditions non active
        {
            synchroMode = ANALOG_DAC_SYNCHRO_ON_SHOT;
        } else
        {
            if( (synchroPastille / 64) == numCarteER )       // Classement dans la même carte ?
            {
                synchroMode = ANALOG_DAC_SYNCHRO_ON_SAME_BOARD_CHANNEL;
            } else
            {
                synchroMode = ANALOG_DAC_SYNCHRO_ON_DIFF_BOARD_CHANNEL;
            }
        }
        return synchroMode;
    }

    @Override
    public short setSynchroChannel( short numChannel )
    {
        synchroChannelSoft = numChannel;
        if( numChannel >= 0 )
        {
            // Non-negative channel: use its reception position.
            synchroPastille = peer.shotReceptionSetting.getPastilleReception( synchroChannelSoft );
        } else
        {
            // Negative channel: position 0.
            synchroPastille = 0;
        }
        // Unlike the other setters, this writes even when the channel is unchanged.
        if( !peer.getModeBuffered() )
        {
            writeSettings();
        }
        return synchroChannelSoft;
    }

    @Override
    public double setSynchroStart( double synchroStartNanoSec )
    {
        int oldSynchroStart = synchroStart;
        synchroStart = peer.getUnitTransformer().getAnalogDacSynchroBin( synchroStartNanoSec );
        // The comparison is on bins, so a new time that maps to the same bin sends nothing.
        if( !peer.getModeBuffered() && (oldSynchroStart != synchroStart) )
        {
            for(int i=0;i<nbCarteER;i++)
            {
                peer.shotInterval.setAnalogDacSyncStart( peer.shotIntervalId, i, synchroStart );
            }
        }
        return peer.getUnitTransformer().getAnalogDacSynchroNanoSec( synchroStart );
    }

    @Override
    public double setSynchroStop( double synchroStopNanoSec )
    {
        int oldSynchroStop = synchroStop;
        synchroStop = peer.getUnitTransformer().getAnalogDacSynchroBin( synchroStopNanoSec );
        if( !peer.getModeBuffered() && (oldSynchroStop != synchroStop) )
        {
            for(int i=0;i<nbCarteER;i++)
            {
                peer.shotInterval.setAnalogDacSyncStop( peer.shotIntervalId, i, synchroStop );
            }
        }
        return peer.getUnitTransformer().getAnalogDacSynchroNanoSec( synchroStop );
    }

    /**
     * Converts a gain curve, given as gain values at positions in nanoseconds, into 32 hardware
     * segments. Each index j below position.length-1 joins point j to point j+1. The next index
     * gets a closing segment with its slope aimed back toward zero gain, and all later indices get
     * length 0xffff and slope 0. Both caller arrays are changed in place: positions move so that
     * each segment stays within the min and max size, and gain[j+1] is replaced by the gain the
     * chosen slope actually reaches. gain must be at least as long as position.
     */
    @Override
    public void setSegment(double[] gain, double[] position)
    {
        boolean last = true;
        double segLenMin = AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS;

        for (int j = 0; j < 32; j++)
        {
            double longueur;
            if (j < (position.length - 1))
            {
                double delta;
                double gainFinal;
                int slopeLocal;
                longueur = position[j + 1] - position[j];

                /* Controle de la longueur du segment */
                if (longueur < AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS)
                {
                    longueur = AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS;
                    // Moving the next position means later segments are measured from the adjusted
                    // point: for example, positions 0 and 50 become 0 and 80.
                    position[j + 1] = position[j] + longueur;
                }
                if (longueur > AnalogDacSetting.DAC_SEGMENT_MAX_SIZE_NS)
                {
                    longueur = AnalogDacSetting.DAC_SEGMENT_MAX_SIZE_NS;
                    position[j + 1] = position[j] + longueur;
                }
                longueur = longueur > AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS ? longueur : AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS;

                int longueurPt = peer.getUnitTransformer().getAnalogDacSegmentLengthBin( longueur );
                length[j] = longueurPt;
                // Slope is the gain change per length bin, converted to slope bins.
                slopeLocal = peer.getUnitTransformer().getAnalogDacSegmentSlopeBin( (gain[j + 1] - gain[j]) / longueurPt );

                if( Math.abs(slopeLocal) > AnalogDacSetting.MAX_SLOPE_VALUE_ABS_BIN )
                {
                    if( slopeLocal > 0 )
                    {
                        slopeLocal = AnalogDacSetting.MAX_SLOPE_VALUE_ABS_BIN;
                    } else
                    {
                        slopeLocal = -AnalogDacSetting.MAX_SLOPE_VALUE_ABS_BIN;
                    }
                }

                // Lowers the slope one bin at a time while the reached gain exceeds the upper
                // limit. The loop below then raises it until the gain is not negative, and the
                // reached gain is written back so the next segment starts from it.
                for( delta = slopeLocal * longueurPt * 9.765625e-05; (gainFinal = gain[j] + delta) > 1.953125E14; delta = slopeLocal * longueurPt * 9.765625e-05 )
                {
                    --slopeLocal;
                }
                gain[j+1] = gainFinal;

                while( gain[j+1] < 0.0 )
                {
                    slopeLocal++;
                    delta = slopeLocal * longueurPt * 9.765625e-05;
                    gain[j+1] = gain[j] + delta;
                }

                slope[j] = slopeLocal;
            } else
            {
                if( last )
                {
                    last = false;
                    double gainFinal;
                    // The closing segment uses 13 as its length in the slope calculation but
                    // stores the minimum segment size as its length.
                    int longueurPt = 13;
                    int slopeLocal = peer.getUnitTransformer().getAnalogDacSegmentSlopeBin( (-gain[j]) / 13.0 );
                    length[j] = peer.getUnitTransformer().getAnalogDacSegmentLengthBin( AnalogDacSetting.DAC_SEGMENT_MIN_SIZE_NS );
                    slope[j] = slopeLocal;
                    gainFinal = gain[j] + slopeLocal * 13 * 9.765625e-05;
                    while( gainFinal < 0.0 )
                    {
                        slopeLocal++;
                        gainFinal = gain[j] + slopeLocal * 13 * 9.765625e-05;
                    }
                } else
                {
                    length[j] = 0xffff;
                    slope[j] = 0;
                }
            }
        }
        // Segments are sent only while the DAC is enabled. Otherwise they are kept until
        // writeSettings runs, for instance through setEnable(true).
        if( !peer.getModeBuffered() )
        {
            for( int i=0;i<nbCarteER;i++)
            {
                if( enable )
                {
                    if( (slope != null) && (length != null) )
                    {
                        for (int j = 0; j < 32; j++)
                        {
                            peer.shotInterval.setAnalogDacSegment(peer.shotIntervalId, i, j, slope[j], length[j]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the full state to each ER board. The enable flag is always sent. Only when the DAC is
     * enabled does it also send the sync flag, the mode for that board, the channel, threshold,
     * start, stop, offset and all 32 segments, so a disabled DAC only gets its enable bit cleared.
     */
    @Override
    public void writeSettings()
    {
        for( int i=0;i<nbCarteER;i++ )
        {
            peer.shotInterval.setAnalogDacEnable( peer.shotIntervalId, i, enable?1:0 );
            if( enable )
            {
                peer.shotInterval.setAnalogDacSyncEnable( peer.shotIntervalId, i, synchroEnable?1:0 );
                // Must run before the mode write, because it sets synchroMode for board i.
                setSynchroMode( i );
                peer.shotInterval.setAnalogDacSyncMode( peer.shotIntervalId, i, synchroMode );
                peer.shotInterval.setAnalogDacSyncChannel( peer.shotIntervalId, i, synchroPastille );
                peer.shotInterval.setAnalogDacSyncThreshold( peer.shotIntervalId, i, threshold );
                peer.shotInterval.setAnalogDacSyncStart( peer.shotIntervalId, i, synchroStart );
                peer.shotInterval.setAnalogDacSyncStop( peer.shotIntervalId, i, synchroStop );
                peer.shotInterval.setAnalogDacOffset( peer.shotIntervalId, i, offsetGain );
                if( (slope != null) && (length != null) )
                {
                    for(int j=0;j<32;j++)
                    {
                        peer.shotInterval.setAnalogDacSegment( peer.shotIntervalId, i, j, slope[j], length[j] );
                    }
                }
            }
        }
    }
}
