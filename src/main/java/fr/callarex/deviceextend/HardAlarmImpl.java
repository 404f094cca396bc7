/*
 * Keeps two 128-entry integer images of an alarm controller's memory. One holds per-alarm settings
 * and the other holds read-back maxima, and initRam resets both to defaults. Each alarm owns a
 * 16-entry block in the settings image, addressed as alarm index times ALARME_SETTINGS_SIZE plus a
 * field offset, and the shot settings sit from 0x40 upward. The owning device's alarm-input model
 * supplies the inputs and their linked sequences, which the private helpers check or search. The
 * updateHard flag is the inverse of the buffered argument to setBufferedMode, and initRam clears
 * it while resetting the TTL outputs.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.callarex.alarminput.AlarmInput;
import fr.callarex.alarminput.Input;
import fr.callarex.multims8.MultiMs8Exception;

import java.io.IOException;
import java.util.Arrays;

public class HardAlarmImpl
{
  GenericNativeDevice ms8dll;
  /**
   * Settings image: block i covers entries i*16 to i*16+15, so with four alarm blocks the last
   * ends at 63 and leaves 0x40 onward for the shot settings offsets.
   */
  int[] picoRamAlarme = new int[ 128 ];
  /**
   * Read-back image, indexed by the OFFSET_MAX_* constants.
   */
  int[] picoRamMax = new int[ 128 ];
  /**
   * True unless buffered mode was requested; initRam forces it to true on exit.
   */
  boolean updateHard = true;

  final static public int SIZE_RAM = 128;
  final static public int NB_RECONSTRUCTION_MAX = 32;
  /**
   * Not final, so the number of alarm blocks initRam lays out follows whatever value this holds
   * when it is called.
   */
  static public int ALARME_NB_MAX = 4;
  final static public int ALARME_INACTIVE = 0xFF;
  final static public int ALARME_SETTINGS_SIZE = 0x10;

  /* Offset */
  /* Alarm */
  final static public int OFFSET_GATE = 0x00;
  /**
   * Field positions within one alarm's 16-entry block; for example alarm 2's delay entry is at
   * 2*0x10+0x0A = 42.
   */
  final static public int OFFSET_ANALOGIQUE = 0x01;
  final static public int OFFSET_TTL = 0x02;
  final static public int OFFSET_TTL2 = 0x03;
  final static public int OFFSET_ALTERNANCE = 0x04;
  final static public int OFFSET_APPARITION = 0x05;
  final static public int OFFSET_LOW_COUNT = 0x06;
  final static public int OFFSET_HIGH_COUNT = 0x07;
  final static public int OFFSET_LOW_THRESHOLD = 0x08;
  final static public int OFFSET_HIGH_THRESHOLD = 0x09;
  final static public int OFFSET_DELAY = 0x0A;
  final static public int OFFSET_DELAY_MAX = 0x0B;
  final static public int OFFSET_NB_SOMMES = 0x0C;
  final static public int OFFSET_DATAS = 0x0D;
  /* Settings */
  final static public int OFFSET_NB_SHOT = 0x40;
  final static public int OFFSET_RAZ = 0x42;
  final static public int OFFSET_DELTA_SHOT = 0x43;
  /* Read */
  final static public int OFFSET_MAX_NB_SOMMES = 0x00;
  final static public int OFFSET_MAX_NB_PORTES = 0x01;
  final static public int OFFSET_MAX_DATAS = 0x02;

  private static final int ALTERNANCE_MASK = 0xCF;
  private static final int APPARITION_MASK = 0x3F;
  private static final int TTL_MASK = 0xF0;
  private static final int ENABLE_TTL = 0x80;
  private static final int ANALOG_MASK = 0x0F;
  /**
   * Size of the input addressing space: validInputs accepts input indices up to a quarter of it,
   * 16, and sizes its sequence table to the full 64.
   */
  private static final int NB_MAX_ADRESSE_INPUT = 0x40;

  private static final DresourceBundle res = DresourceBundle.getBundle( HardAlarmImpl.class );

  private final boolean inputUsed = false;

  FullParaDevice appareil;

  public HardAlarmImpl( GenericNativeDevice dll, FullParaDevice app )
  {
    ms8dll = dll;
    appareil = app;
  }

  public void setBufferedMode( boolean buffered ) throws AppliException
  {
    // Buffered mode is recorded only as updateHard being false.
    updateHard = !buffered;
    if ( updateHard )
    {
    }

  }

  public void loadFile() throws IOException, MultiMs8Exception
  {
    throw new RuntimeException( "Code Mort" );
  }

  public void raz()
  {

  }

  /**
   * Rejects an input set whose highest input index exceeds 16, or in which any sequence number is
   * linked more than once across all inputs; sequenceFound records each sequence number already
   * seen.
   */
  @SuppressWarnings("unused")
  private void validInputs() throws MultiMs8Exception
  {
    Input tabInput[] = appareil.getAlarmInput().getInputs();
    int inputMax = 0;

    if ( tabInput != null )
    {
      for ( int i = 0; i < tabInput.length; i++ )
      {
        if ( tabInput[ i ].getIndiceInput() > inputMax )
        {
          inputMax = tabInput[ i ].getIndiceInput();
        }
      }
    }
    // Example: a highest index of 17 gives 17 > 64/4 and is rejected, while 16 passes.
    if ( inputMax > NB_MAX_ADRESSE_INPUT / 4 )
    {
      throw new MultiMs8Exception( res.getString( "nb_input_too_high" ) + " " + res.getString( "use_ttl_impossible" ) );
    }
    boolean sequenceFound[] = new boolean[ NB_MAX_ADRESSE_INPUT ];
    for ( int i = 0; i < tabInput.length; i++ )
    {
      int tabSeq[] = tabInput[ i ].getLinkedSequences();
      if ( tabSeq != null )
      {
        for ( int j = 0; j < tabSeq.length; j++ )
        {
          if ( sequenceFound[ tabSeq[ j ] ] )
          {
            throw new MultiMs8Exception( res.getString( "sequence_redefinition" ) + " " + res.getString( "use_ttl_impossible" ) );
          }
          else
          {
            sequenceFound[ tabSeq[ j ] ] = true;
          }
        }
      }
    }
  }

  /**
   * Zeroes both images, then gives every alarm block an inactive gate, a delay entry of 2 and a
   * following entry of 0. It sets the sum count to 1 in both images and reapplies the input enable
   * flag from the alarm-input model.
   */
  public void initRam() throws MultiMs8Exception
  {
    Arrays.fill( picoRamAlarme, 0x000 );
    Arrays.fill( picoRamMax, 0x000 );
    for ( int i = 0; i < ALARME_NB_MAX; i++ )
    {
      picoRamAlarme[ i * ALARME_SETTINGS_SIZE + OFFSET_GATE ] = ALARME_INACTIVE;
      picoRamAlarme[ i * ALARME_SETTINGS_SIZE + OFFSET_DELAY ] = 2;
      picoRamAlarme[ i * ALARME_SETTINGS_SIZE + OFFSET_DELAY + 1 ] = 0;
    }
    // OFFSET_NB_SOMMES is 0x0C, so this writes inside alarm 0's block rather than a separate
    // shared area.
    picoRamAlarme[ OFFSET_NB_SOMMES ] = 1;
    picoRamMax[ OFFSET_MAX_NB_SOMMES ] = 1;
    setInputsEnable( appareil.getAlarmInput().getUseInputs() );
    // updateHard is held false while the four TTL outputs are zeroed and set true afterwards,
    // whatever it held before the call.
    updateHard = false;
    try
    {
      setTTLOutput( 0, 0, 0 );
      setTTLOutput( 1, 0, 0 );
      setTTLOutput( 2, 0, 0 );
      setTTLOutput( 3, 0, 0 );
    }
    catch ( AppliException ae )
    {
      // A failure during the TTL resets is handled here, so initRam itself only propagates
      // MultiMs8Exception.
      ae.process();
    }
    updateHard = true;
  }

  public void setAnalogOutput( int numAlarm, int numSortie, int numOutput ) throws AppliException 
  {
  }

  public void setTTLOutput( int numAlarm, int numTLL, int numOutput ) throws AppliException
  {
  }

  public void setTTLOutputDuration( int numAlarm, int duration ) throws AppliException
  {
  }

  public void setMaxDuration( int numAlarm, int duration ) throws AppliException
  {
  }

  public void setHighTreshold( int numAlarm, int threshold ) throws AppliException
  {
  }

  public void setLowTreshold( int numAlarm, int threshold ) throws AppliException
  {
  }

  public void setLowParasitCount( int numAlarm, int nbCount ) throws AppliException
  {
  }

  public void setHighParasitCount( int numAlarm, int nbCount ) throws AppliException
  {
  }

  public void setOffsetRead( int numAlarm, int offset ) throws AppliException
  {
    throw new RuntimeException( "Code mort" );
  }

  public void setGateOffset( int numGate, int offset ) throws AppliException 
  {
  }

  public void setAlternance( int numAlarm, int alternance ) throws AppliException
  {
  }

  public void setMode( int numAlarm, int mode ) throws AppliException
  {

  }

  public void setNbSommesInShot( int nbS ) throws AppliException 
  {
  }

  public void setNbShot( int nbShot ) throws AppliException
  {
  }

  public void setNbGate( int nbGate ) throws AppliException 
  {
    throw new RuntimeException( "Code mort" );
  }

  public void setInputsEnable( boolean used ) throws MultiMs8Exception
  {
  }

  public void setNumSequenceForTir( int[] numSeqByTir ) throws AppliException
  {
  }

  /**
   * Maps a zero-based sequence number to a zero-based input index by comparing each linked
   * sequence minus one and returning the matching input's index minus one. Example: numSeq 2
   * matches linked sequence 3 on an input with index 5 and returns 4. With no match it disables
   * inputs before throwing.
   */
  private int getNumInput( int numSeq ) throws AppliException
  {
    int numInput = -1;
    AlarmInput ai = appareil.getAlarmInput();
    Input tabInput[] = ai.getInputs();
    for ( int i = 0; i < tabInput.length; i++ )
    {
      int tabS[] = tabInput[ i ].getLinkedSequences();
      for ( int j = 0; j < tabS.length; j++ )
      {
        if ( tabS[ j ] - 1 == numSeq )
        {
          return tabInput[ i ].getIndiceInput() - 1;
        }
      }
    }
    setInputsEnable( false );
    throw new AppliException( res.getString( "use_ttl_impossible" ) + " " + res.getString( "sequence_not_found" ) + " " + numSeq );
  }

  public void setNumGate( int numAlarm, int numGate ) throws AppliException
  {
  }

  public void setGateSize( int size ) throws AppliException
  {
  }

  public void setTTLOutputByShot( int[] output ) throws AppliException
  {
  }

}
