/*
 * Holds one complete set of acquisition and reconstruction settings, read through TFMSettings and
 * written through TFMSettingsSetter. It bundles two per-medium parameter blocks (material and
 * coupling), adaptive, multi-mode and general parameter blocks, and APWI, APWI-thickness and
 * corrosion settings that the getters expose only while their flag is set. Array values are stored
 * and returned by reference, so callers share them with this object. setDefault builds a
 * consistent synthetic configuration from an emitter count, a receiver count and a zone: it clears
 * the old arrays, sizes new ones from the zone grid, then installs them. Setting weights on either
 * medium recomputes the shared normalisation coefficient, and setDelay writes a changed delay into
 * both media's delay arrays.
 */
package fr.callarex.deviceinterface;

import fr.m2m.maths.Zone2D;
import fr.m2m.maths.Zone2DEx;
import fr.callarex.tfm.TfmParametresAdapt;
import fr.callarex.tfm.TfmParametresGeneraux;
import fr.callarex.tfm.TfmParametresMilieu;
import fr.callarex.tfm.TfmParametresMulti;

import java.util.Arrays;

public class TFMSettingsBase implements TFMSettings, TFMSettingsSetter
{
  /**
   * Normalisation coefficient returned by getCoefficientNormalisation. It stays 0 until a medium
   * receives a non-null weight array. Only TfmParametresMilieuLocal.setV_weights writes it, and
   * both media write the same field, so the medium whose weights were set last decides its value.
   */
  private double coeffNorm = 0.0D;

  private double[] posCenterMateriau;

  private double[] rotationZoneMateriau;

  private boolean orientationQuelconque = false;

  private double[] posCenterCouplant;

  /**
   * Declared transient, so default Java serialization leaves it out whenever this object is
   * serialized.
   */
  private transient int[] centerElementsPerColumn;

  /**
   * Adaptive parameters, returned by getTfmParametresAdapt. The values live in fields inherited
   * from TfmParametresAdapt, and the setters store the velocity arrays by reference.
   */
  TfmParametresAdapt atfm = new TfmParametresAdapt()
  {
    @Override
    public int getOrder()
    {
      return order;
    }

    public void setOrder(int order)
    {
      this.order = order;
    }

    @Override
    public int getRange()
    {
      return range;
    }

    public void setRange(int range)
    {
      this.range = range;
    }

    @Override
    public double getTilt()
    {
      return tilt;
    }

    public void setTilt(double tilt)
    {
      this.tilt = tilt;
    }

    @Override
    public double getThreshold()
    {
      return threshold;
    }

    public void setThreshold(double threshold)
    {
      this.threshold = threshold;
    }

    @Override
    public double getGainNumCouplant()
    {
      return gainNumCouplant;
    }

    public void setGainNumCouplant(double gainNum)
    {
      this.gainNumCouplant = gainNum;
    }

    @Override
    public double[] getV_xe()
    {
      return v_xe;
    }

    public void setV_xe(double[] v_xe)
    {
      this.v_xe = v_xe;
    }

    @Override
    public double[] getV_ze()
    {
      return v_ze;
    }

    public void setV_ze(double[] v_ze)
    {
      this.v_ze = v_ze;
    }
  };

  /**
   * Multi-mode parameters, returned by getTfmParametresMulti. The mode flags and the per-mode
   * time-of-flight table are kept as the caller's own arrays.
   */
  TfmParametresMulti multi = new TfmParametresMulti()
  {
    @Override
    public void setComposition(int composition)
    {
      this.composition = composition;

    }

    @Override
    public int getComposition()
    {
      return composition;
    }

    @Override
    public int[] getMode_flags()
    {
      return mode_flags;
    }

    public void setMode_flags(int[] modes)
    {
      this.mode_flags = modes;
    }

    @Override
    public double[][] getTofMode()
    {
      return tofMode;
    }

    public void setTofMode(double[][] tofMode)
    {
      this.tofMode = tofMode;
    }
  };

  /**
   * General parameters, returned by getTfmParametresGeneraux. Of these, only frequency is kept
   * exactly as set.
   */
  TfmParametresGeneraux pGen = new TfmParametresGeneraux()
  {
    @Override
    public int getSelection()
    {
      // The selection is derived from the outer envelope flag on every read: 0 without envelope
      // and 2 with it. The stored field is overwritten each time, so a value passed to
      // setSelection never reaches a caller of this getter.
      if (!TFMSettingsBase.this.isEnvelope())
        selection = 0;
      else
        selection = 2;
      return selection;
    }

    public void setSelection(int selection)
    {
      this.selection = selection;
    }

    @Override
    public double getFrequency()
    {
      return frequency;
    }

    @Override
    public void setFrequency(double frequency)
    {
      this.frequency = frequency;
    }

  };

  /**
   * Parameter block for one medium, with one instance each for material and coupling. Besides the
   * inherited arrays, it keeps the raw and corrected control zones. The grid size in points is
   * derived from the raw zone.
   */
  private class TfmParametresMilieuLocal extends TfmParametresMilieu
  {
    /**
     * Must be set before getTFMWidthPt or getTFMHeightPt is called, or those calls throw
     * NullPointerException. setDefault sets it for the material block before sizing any arrays.
     */
    Zone2D zoneControleRaw;
    Zone2DEx zoneControleCorrected;

    public Zone2D getZoneMmRaw()
    {
      return zoneControleRaw;
    }

    public void setZoneMmRaw(Zone2D zone)
    {
      this.zoneControleRaw = zone;
    }

    public Zone2DEx getZoneMmCorrected()
    {
      return zoneControleCorrected;
    }

    public void setZoneMmCorrected(Zone2DEx zone)
    {
      this.zoneControleCorrected = zone;
    }

    @Override
    public int getGrids()
    {
      return grids;
    }

    @Override
    public int getContributors()
    {
      // The count is the length of the contributor array, so it follows setV_contributors. It
      // returns 0 while no array is set.
      if (v_contributors != null)
        return v_contributors.length;
      else
        return 0;
    }

    @Override
    public double getSpeed()
    {
      return speed;
    }

    @Override
    public int[] getV_weights()
    {
      return v_weights;
    }

    @Override
    public int[] getV_emitters()
    {
      return v_emitters;
    }

    @Override
    public int[] getV_receivers()
    {
      return v_receivers;
    }

    @Override
    public int[] getV_contributors()
    {
      return v_contributors;
    }

    @Override
    public double[] getV_xp()
    {
      return v_xp;
    }

    @Override
    public double[] getV_zp()
    {
      return v_zp;
    }

    @Override
    public double[] getV_tof()
    {
      return v_tof;
    }

    @Override
    public double[] getV_tof_adapt()
    {
      return v_tof_adapt;
    }

    @Override
    public float[] getV_tof_adapt_float()
    {
      return v_tof_adapt_float;
    }

    @Override
    public double[] getV_delays()
    {
      return v_delays;
    }

    public void setGrids(int grids)
    {
      this.grids = grids;
    }

    public void setContributors(int contributors)
    {
      this.contributors = contributors;
    }

    public void setSpeed(double speed)
    {
      this.speed = speed;
    }

    public void setV_emitters(int[] emitters)
    {
      this.v_emitters = emitters;
    }

    public void setV_receivers(int[] receivers)
    {
      this.v_receivers = receivers;
    }

    public void setV_contributors(int[] contributors)
    {
      this.v_contributors = contributors;
    }

    public void setV_xp(double[] xp)
    {
      this.v_xp = xp;
    }

    public void setV_zp(double[] zp)
    {
      this.v_zp = zp;
    }

    public void setV_tof(double[] tof)
    {
      this.v_tof = tof;
    }

    /**
     * The two adapt time-of-flight setters lock on this medium instance. Their getters do not
     * lock.
     */
    @Override
    public synchronized void setV_tof_adapt(double[] tof)
    {
      this.v_tof_adapt = tof;
    }

    @Override
    public synchronized void setV_tof_adapt_float(float[] tof)
    {
      this.v_tof_adapt_float = tof;
    }

    public void setV_delays(double[] delays)
    {
      this.v_delays = delays;
    }

    /**
     * Stores the weights and also updates the outer coeffNorm to 1 divided by the sum of the
     * weights. For example, four weights of 1 sum to 4 and give 0.25.
     */
    public void setV_weights(final int[] weights)
    {
      v_weights = weights;
      // A null array (as clearTab passes) leaves coeffNorm at its previous value.
      if (v_weights != null)
      {
        int nb = 0;
        for (int i = 0; i < v_weights.length; i++)
        {
          nb += v_weights[i];
        }
        // A zero sum, including an empty array, falls back to 1.0 instead of dividing by zero.
        if (nb != 0)
        {
          TFMSettingsBase.this.coeffNorm = 1.0D / nb;

        }
        else
        {
          TFMSettingsBase.this.coeffNorm = 1.0D;
        }
      }
    }

    /**
     * Returns a new float copy on each call, narrowing each value to float. It throws
     * NullPointerException when no tof array is set.
     */
    public float[] getV_tofFloat()
    {
      float[] f = new float[v_tof.length];
      for (int i = 0; i < v_tof.length; i++)
        f[i] = (float) v_tof[i];
      return f;
    }

    /**
     * Widens the floats into a new double array, so later changes to the argument do not reach the
     * stored tof.
     */
    public void setV_tofFloat(float[] tof)
    {
      double[] d = new double[tof.length];
      for (int i = 0; i < tof.length; i++)
        d[i] = tof[i];
      this.v_tof = d;
    }

    /**
     * Float copy of the delays, with the same narrowing and the same null behaviour as
     * getV_tofFloat.
     */
    public float[] getV_delaysFloat()
    {
      float[] f = new float[v_delays.length];
      for (int i = 0; i < v_delays.length; i++)
        f[i] = (float) v_delays[i];
      return f;
    }

    /**
     * Builds a new double array from the floats, so the stored delays are independent of the
     * argument.
     */
    public void setV_delaysFloat(float[] v_delays)
    {
      double[] d = new double[v_delays.length];
      for (int i = 0; i < v_delays.length; i++)
        d[i] = v_delays[i];
      this.v_delays = d;
    }

    @Override
    public int getTFMWidthPt()
    {
      // Number of grid points across, with both ends included: for a zone from 0 to 50 with step
      // 1, (50 - 0) / 1 + 1 = 51. Rounding absorbs floating error when the span is not an exact
      // multiple of the step.
      return (int) Math.round((zoneControleRaw.getMaxX() - zoneControleRaw.getMinX()) / zoneControleRaw.getStepX() + 1);
    }

    @Override
    public int getTFMHeightPt()
    {
      // Number of grid points down, computed the same way from the Y extent and step.
      return (int) Math.round((zoneControleRaw.getMaxY() - zoneControleRaw.getMinY()) / zoneControleRaw.getStepY() + 1);
    }

    public void setV_bounds_per_column(int[] t)
    {
      this.v_bounds_per_column = t;
    }

    @Override
    public int[] getV_bounds_per_column()
    {
      return v_bounds_per_column;
    }

    public double getWaterHeight()
    {
      return waterHeight;
    }

    public void setWaterHeight(double waterHeight)
    {
      this.waterHeight = waterHeight;
    }

  };

  /**
   * Material and coupling blocks, exposed by getTfmParametresMateriau and getTfmParametresCouplant
   * and by the zone accessors below. Both write the shared coeffNorm when their weights are set.
   */
  TfmParametresMilieuLocal materiau = new TfmParametresMilieuLocal();

  TfmParametresMilieuLocal couplant = new TfmParametresMilieuLocal();

  /**
   * Read by pGen.getSelection to choose selection 0 or 2.
   */
  boolean envelope;
  @Deprecated
  int windowWidth;
  @Deprecated
  int probeElementsCount;

  private float angleY;
  private boolean isMultiMode;
  private boolean isATFM;
  private boolean isAPWI;
  private boolean isAPWIThickness;
  private APWIThicknessSettingsLocal settingsAPWIThickness;
  private boolean isTFMCorrosion;
  private TFMCorrosionSettingsLocal settingsTFMCorrosion;

  private double delay;

  /**
   * Capture normalisation factor, kept separate from coeffNorm. It starts at 1.0 and changes only
   * through its setter.
   */
  private double coeffNormalisationCapture = 1.0D;

  @Override
  public double getCoefficientNormalisation()
  {
    return coeffNorm;
  }

  @Override
  public ITFMSettingsParametresAdapt getTfmParametresAdapt()
  {
    return atfm;
  }

  @Override
  public ITFMSettingsParametresMulti getTfmParametresMulti()
  {
    return multi;
  }

  @Override
  public ITFMSettingsParametresMilieu getTfmParametresCouplant()
  {
    return couplant;
  }

  @Override
  public ITFMSettingsParametresMilieu getTfmParametresMateriau()
  {
    return materiau;
  }

  @Override
  public ITFMSettingsParametresGeneraux getTfmParametresGeneraux()
  {
    return pGen;
  }


  public float getAngleYDeg()
  {
    return angleY;
  }

  public void setAngleYDeg(float angle)
  {
    this.angleY = angle;
  }

  @Override
  public boolean isMultiMode()
  {
    return isMultiMode;
  }

  public void setIsMultiMode(boolean multi)
  {
    this.isMultiMode = multi;
  }

  @Override
  public boolean isATFM()
  {
    return isATFM;
  }

  public void setIsATFM(boolean atfm)
  {
    this.isATFM = atfm;
  }

  @Override
  public boolean isAPWI()
  {
    return isAPWI;
  }

  public void setIsAPWI(boolean apwi)
  {
    this.isAPWI = apwi;
  }

  public boolean isAPWIThickness()
  {
    return isAPWIThickness;
  }

  /**
   * The settings object is created on the first call whether the flag is true or false. It is then
   * kept, but it is returned only while the flag is true.
   */
  public void setIsAPWIThickness(boolean isAPWIThickness)
  {
    this.isAPWIThickness = isAPWIThickness;
    if (settingsAPWIThickness == null)
    {
      settingsAPWIThickness = new APWIThicknessSettingsLocal();
    }
  }

  public double getDelay()
  {
    return delay;
  }

  @Override
  public void setDelay(final double delay)
  {
    // Only a changed value is applied. A call with the current delay leaves both arrays untouched,
    // even if they hold other values.
    if (delay != this.delay)
    {
      this.delay = delay;
      if (couplant.getV_delays() != null)
      {
        // Every entry of the coupling delay array takes the delay, cast to float before being
        // widened back, so values not exactly representable as floats lose precision.
        Arrays.fill(couplant.getV_delays(), (float) delay);
      }
      if (materiau.getV_delays() != null)
      {
        Arrays.fill(materiau.getV_delays(), (float) delay);
      }
    }
  }

  public Zone2D getZoneMmRawCouplant()
  {
    return couplant.getZoneMmRaw();
  }

  public void setZoneMmRawCouplant(Zone2D zone)
  {
    couplant.setZoneMmRaw(zone);
  }

  public Zone2DEx getZoneMmCorrectedCouplant()
  {
    return couplant.getZoneMmCorrected();
  }

  public void setZoneMmCorrectedCouplant(Zone2DEx zone)
  {
    couplant.setZoneMmCorrected(zone);
  }

  @Override
  public Zone2D getZoneMmRawMateriau()
  {
    return materiau.getZoneMmRaw();
  }

  public void setZoneMmRawMateriau(Zone2D zone)
  {
    materiau.setZoneMmRaw(zone);
  }

  public Zone2DEx getZoneMmCorrectedMateriau()
  {
    return materiau.getZoneMmCorrected();
  }

  public void setZoneMmCorrectedMateriau(Zone2DEx zone)
  {
    materiau.setZoneMmCorrected(zone);
  }

  public int[] getCenterElementsPerColumn()
  {
    return centerElementsPerColumn;
  }

  public void setCenterElementsPerColumn(int[] centerElementsPerColumn)
  {
    this.centerElementsPerColumn = centerElementsPerColumn;
  }

  public double[] getPosCenterMateriau()
  {
    return posCenterMateriau;
  }

  public boolean isOrientationQuelconque()
  {
    return orientationQuelconque;
  }

  public void setOrientationQuelconque(boolean orientation)
  {
    orientationQuelconque = orientation;
  }

  public double[] getRotationZoneMateriau()
  {
    return rotationZoneMateriau;
  }

  public void setRotationZoneMateriau(double[] rot)
  {
    this.rotationZoneMateriau = rot;
  }

  public void setCenterPositionMateriau(double[] pos)
  {
    this.posCenterMateriau = pos;
  }

  public double[] getPosCenterCouplant()
  {
    return posCenterCouplant;
  }

  public void setCenterPositionCouplant(double[] pos)
  {
    this.posCenterCouplant = pos;
  }

  /**
   * Default grid from 0 to 50 in X and Y with step 1 (51 by 51 points), used with 4 emitters and 4
   * receivers.
   */
  public TFMSettingsBase setDefault()
  {
    Zone2D zone = new Zone2D();
    zone.setMinX(0D);
    zone.setMinY(0D);
    zone.setMaxX(50D);
    zone.setMaxY(50D);
    zone.setStepX(1D);
    zone.setStepY(1D);
    return setDefault(4, 4, zone);
  }

  /**
   * Rebuilds the material configuration: one signal per emitter and receiver pair, weights of 1,
   * zero delays, and a synthetic time-of-flight ramp sized to the zone grid. The coupling block
   * ends with no arrays except the shared bounds array. Returns this for chaining.
   */
  public TFMSettingsBase setDefault(int emitters, int receivers, Zone2D zone)
  {
    // The zone must be installed before any of the size computations below, because getTFMWidthPt
    // and getTFMHeightPt read it.
    materiau.setGrids(emitters * 2);
    setZoneMmRawMateriau(zone);
    setEnvelope(false);
    setWindowWidth(1);
    multi.setComposition(0);
    setProbeElementsCount(64);
    pGen.setFrequency(125D);
    int signals = emitters * receivers;
    // Drops every array in both media before the new ones are built.
    clearTab();
    int[] v_weights = new int[signals];
    int[] v_emitters = new int[signals];
    int[] v_receivers = new int[signals];
    int[] v_contributors = new int[signals];
    // One entry per grid column: 51 for the default zone.
    int[] v_elementsPerCol = new int[materiau.getTFMWidthPt()];

    // Time-of-flight entries for each grid point and each emitter, followed by entries for each
    // receiver. With 51 by 51 points and 4 emitters plus 4 receivers, that is 10404 + 10404 =
    // 20808 values.
    final int sizeEm = materiau.getTFMHeightPt() * materiau.getTFMWidthPt() * emitters;
    final int sizeRe = materiau.getTFMHeightPt() * materiau.getTFMWidthPt() * receivers;
    final double[] tof = new double[sizeEm + sizeRe];
    final double[] delays = new double[signals];

    final double v1 = 2D;
    final double v2 = 8D;
    // Ramp step: (8 - 2) divided by the grid height, so 6 / 51 for the default zone.
    final double cx = (v2 - v1) / materiau.getTFMHeightPt();
    float deltaT = 0F;
    // The ramp starts at 2. deltaT grows by cx after index 0 and then after every multiple of
    // width * 64 entries. With width 51, that happens after entries 0, 3264, 6528 and so on, so
    // entry 0 is 2, entries 1 to 3264 are 2 + cx, and the pattern continues. Values pass through
    // float before being stored.
    for (int i = 0; i < tof.length; i++)
    {
      tof[i] = (float) (v1 + deltaT);
      if ((i % (materiau.getTFMWidthPt() * 64)) == 0)
        deltaT += (float) cx;
    }

    for (int i = 0; i < v_weights.length; i++)
    {
      v_weights[i] = 1;
    }
    for (int i = 0; i < v_emitters.length; i++)
    {
      // Signals are ordered emitter by emitter. With 4 receivers, signal 6 is emitter 6 / 4 = 1
      // and receiver 6 % 4 = 2.
      v_emitters[i] = i / receivers;
    }
    for (int i = 0; i < v_receivers.length; i++)
    {
      v_receivers[i] = i % receivers;
    }
    for (int i = 0; i < v_contributors.length; i++)
    {
      // Each contributor index repeats the receiver index of its signal.
      v_contributors[i] = i % receivers;
    }
    for (int i = 0; i < v_elementsPerCol.length; i++)
    {
      v_elementsPerCol[i] = 0;
    }
    // A single entry of -1, and the same array instance goes to both media, so a write through one
    // medium is seen by the other.
    final int[] v_bounds_per_column = new int[1];
    Arrays.fill(v_bounds_per_column, -1);
    materiau.setV_bounds_per_column(v_bounds_per_column);
    couplant.setV_bounds_per_column(v_bounds_per_column);

    materiau.setV_tof(tof);
    materiau.setV_delays(delays);
    // Called after the new delays are installed so that a changed delay would be written into
    // them. If the delay is already 0, nothing happens, and the new array keeps its default zeros.
    setDelay(0D);
    // All weights are 1, so coeffNorm becomes 1 / (emitters * receivers): 1/16 for the default
    // call.
    materiau.setV_weights(v_weights);
    materiau.setV_emitters(v_emitters);
    materiau.setV_receivers(v_receivers);
    materiau.setV_contributors(v_contributors);
    setCenterElementsPerColumn(v_elementsPerCol);
    return this;
  }

  /**
   * Nulls every per-signal and per-point array of both media. Because the weights are set to null,
   * coeffNorm is not reset here.
   */
  private void clearTab()
  {
    materiau.setV_xp(null);
    materiau.setV_zp(null);
    materiau.setV_tof(null);
    materiau.setV_delays(null);
    materiau.setV_weights(null);
    materiau.setV_emitters(null);
    materiau.setV_receivers(null);
    materiau.setV_contributors(null);
    materiau.setV_bounds_per_column(null);
    couplant.setV_bounds_per_column(null);
    couplant.setV_contributors(null);
    couplant.setV_receivers(null);
    couplant.setV_emitters(null);
    couplant.setV_weights(null);
    couplant.setV_delays(null);
    couplant.setV_tof(null);
    couplant.setV_zp(null);
    couplant.setV_xp(null);
  }

  public boolean isEnvelope()
  {
    return envelope;
  }

  public void setEnvelope(boolean envelope)
  {
    this.envelope = envelope;
  }

  @Deprecated
  public int getWindowWidth()
  {
    return windowWidth;
  }

  @Deprecated
  public void setWindowWidth(int windowWidth)
  {
    this.windowWidth = windowWidth;
  }

  @Deprecated
  public int getProbeElementsCount()
  {
    return probeElementsCount;
  }

  @Deprecated
  public void setProbeElementsCount(int probeElementsCount)
  {
    this.probeElementsCount = probeElementsCount;
  }

  /**
   * Always allocated, but getAPWISettings returns it only while isAPWI is true.
   */
  private final APWISettingsLocal settignsAPWI = new APWISettingsLocal();

  static public class APWISettingsLocal implements APWISettings
  {
    protected int profileOrder;
    protected int profileRange;
    protected int tofIteration;
    protected double profileThreshold;
    protected int tfmMaterialNbCol;
    protected int tfmMaterialNbRow;
    protected int pwiMaterialNbAngles;
    protected int pwiTransducerNbElem;
    protected double materialTransducerX;
    protected double materialTransducerPitch;
    protected double materialTransducerZ;
    protected double[] pwiMaterialAngles;
    protected double[] pwiMaterialxp;
    protected double[] pwiMaterialzp;
    protected double couplingSpeed;
    protected double materialSpeed;

    @Override
    public int getProfileOrder()
    {
      return profileOrder;
    }

    public void setProfileOrder(final int profileOrder)
    {
      this.profileOrder = profileOrder;
    }

    @Override
    public int getProfileRange()
    {
      return profileRange;
    }

    public void setProfileRange(final int profileRange)
    {
      this.profileRange = profileRange;
    }

    @Override
    public int getTofIteration()
    {
      return tofIteration;
    }

    public void setTofIteration(final int tofIteration)
    {
      this.tofIteration = tofIteration;
    }

    @Override
    public double getProfileThreshold()
    {
      return profileThreshold;
    }

    public void setProfileThreshold(final double profileThreshold)
    {
      this.profileThreshold = profileThreshold;
    }

    @Override
    public int getTfmMaterialNbCol()
    {
      return tfmMaterialNbCol;
    }

    public void setTfmMaterialNbCol(final int tfmMaterialNbCol)
    {
      this.tfmMaterialNbCol = tfmMaterialNbCol;
    }

    @Override
    public int getTfmMaterialNbRow()
    {
      return tfmMaterialNbRow;
    }

    public void setTfmMaterialNbRow(final int tfmMaterialNbRow)
    {
      this.tfmMaterialNbRow = tfmMaterialNbRow;
    }

    @Override
    public int getPwiMaterialNbAngles()
    {
      return pwiMaterialNbAngles;
    }

    public void setPwiMaterialNbAngles(final int pwiMaterialNbAngles)
    {
      this.pwiMaterialNbAngles = pwiMaterialNbAngles;
    }

    @Override
    public int getPwiTransducerNbElem()
    {
      return pwiTransducerNbElem;
    }

    public void setPwiTransducerNbElem(final int pwiTransducerNbElem)
    {
      this.pwiTransducerNbElem = pwiTransducerNbElem;
    }

    @Override
    public double getMaterialTransducerX()
    {
      return materialTransducerX;
    }

    public void setMaterialTransducerX(final double materialTransducerX)
    {
      this.materialTransducerX = materialTransducerX;
    }

    @Override
    public double getMaterialTransducerPitch()
    {
      return materialTransducerPitch;
    }

    public void setMaterialTransducerPitch(final double materialTransducerPitch)
    {
      this.materialTransducerPitch = materialTransducerPitch;
    }

    @Override
    public double getMaterialTransducerZ()
    {
      return materialTransducerZ;
    }

    public void setMaterialTransducerZ(final double materialTransducerZ)
    {
      this.materialTransducerZ = materialTransducerZ;
    }

    @Override
    public double[] getPwiMaterialAngles()
    {
      return pwiMaterialAngles;
    }

    public void setPwiMaterialAngles(final double[] pwiMaterialAngles)
    {
      this.pwiMaterialAngles = pwiMaterialAngles;
    }

    @Override
    public double[] getPwiMaterialxp()
    {
      return pwiMaterialxp;
    }

    public void setPwiMaterialxp(final double[] pwiMaterialxp)
    {
      this.pwiMaterialxp = pwiMaterialxp;
    }

    @Override
    public double[] getPwiMaterialzp()
    {
      return pwiMaterialzp;
    }

    public void setPwiMaterialzp(final double[] pwiMaterialzp)
    {
      this.pwiMaterialzp = pwiMaterialzp;
    }

    @Override
    public double getCouplingSpeed()
    {
      return couplingSpeed;
    }

    public void setCouplingSpeed(final double couplingSpeed)
    {
      this.couplingSpeed = couplingSpeed;
    }

    @Override
    public double getMaterialSpeed()
    {
      return materialSpeed;
    }

    public void setMaterialSpeed(final double materialSpeed)
    {
      this.materialSpeed = materialSpeed;
    }
  }

  @Override
  public APWISettingsLocal getAPWISettings()
  {
    // Callers receive null when APWI is off, so they must check the result before using it.
    if (isAPWI)
      return settignsAPWI;
    return null;
  }

  @Override
  public APWIThicknessSettings getAPWIThicknessSettings()
  {
    if (isAPWIThickness)
      return settingsAPWIThickness;
    return null;
  }

  static public class APWIThicknessSettingsLocal implements APWIThicknessSettings
  {
    private double[] offsetsTof;
    private double[] thicknessOffsets;
    private int nbShot;
    private int nbChannel;
    private double[] offsetsCour;

    public double[] getOffsetsTof()
    {
      return offsetsTof;
    }

    public void setOffsetsTof(double[] offsetsTof)
    {
      this.offsetsTof = offsetsTof;
    }

    public double[] getThicknessOffsets()
    {
      return thicknessOffsets;
    }

    public void setThicknessOffsets(double[] ticknessOffsets)
    {
      this.thicknessOffsets = ticknessOffsets;
    }

    /**
     * Scales the per-shot offsets linearly with thickness between thicknessOffsets[0] (full
     * offsets) and thicknessOffsets[1] (zero offsets). Both offset arrays must be set beforehand.
     * The result is an internal buffer that the next call overwrites, so callers that keep it must
     * copy it.
     */
    @Override
    public double[] getNearestOffsets(double thickness)
    {
      double min = thicknessOffsets[0];
      double max = thicknessOffsets[1];
      int nbTir = offsetsTof.length;
      // The buffer is reallocated only when its length no longer matches the shot count.
      if (offsetsCour == null || offsetsCour.length != nbTir)
        offsetsCour = new double[nbTir];
      // At or above the upper bound, every offset is 0.
      if (thickness >= max)
      {
        Arrays.fill(offsetsCour, 0);
        return offsetsCour;
      }
      if (thickness <= min)
      {
        System.arraycopy(offsetsTof, 0, offsetsCour, 0, nbTir);
        return offsetsCour;
      }
      for (int i = 0; i < nbTir; i++)
      {
        // Between the bounds, with min 2 and max 6, a thickness of 3 gives (6 - 3) / (6 - 2) =
        // 0.75 of each offset.
        offsetsCour[i] = (max - thickness) / (max - min) * offsetsTof[i];
      }
      return offsetsCour;
    }

    public void setNbShot(int nbShot)
    {
      this.nbShot = nbShot;
    }

    @Override
    public int getNbShot()
    {
      return nbShot;
    }

    public void setNbChannelsRecep(int nbChannel)
    {
      this.nbChannel = nbChannel;
    }

    public int getNbChannelsRecep()
    {
      return nbChannel;
    }

  }

  public void setIsTFMCorrosion(boolean tfmCorrosion)
  {
    isTFMCorrosion = tfmCorrosion;
    // Unlike the APWI-thickness flag, the settings object is created only when the flag is turned
    // on. Turning the flag off keeps the object but makes the getter return null.
    if (tfmCorrosion && settingsTFMCorrosion == null)
    {
      settingsTFMCorrosion = new TFMCorrosionSettingsLocal();
    }
  }

  @Override
  public TFMCorrosionSettings getTFMCorrosionSettings()
  {
    if (isTFMCorrosion)
      return settingsTFMCorrosion;
    return null;
  }

  static public class TFMCorrosionSettingsLocal implements TFMCorrosionSettings
  {
    private int indiceSalvoSurface;
    /**
     * Defaults used until the setters are called: water speed 1300, water height 10, and a probe
     * pitch of 1.
     */
    private double vitesseEau = 1300D;
    private double hauteurEau = 10D;
    private double[] probePosX;
    private double probePitch = 1D;
    private double angleInit;
    private double[] anglesComputePWI;
    private double[] anglesBalayagePWI;
    private double[][] tofPWI;

    public void setIndiceSalvoSurface(int indiceSalvo)
    {
      this.indiceSalvoSurface = indiceSalvo;
    }

    @Override
    public int getIndiceSalvoSurface()
    {
      return indiceSalvoSurface;
    }

    @Override
    public double getVitesseEau()
    {
      return vitesseEau;
    }

    public void setVitesseEau(double vitesse)
    {
      this.vitesseEau = vitesse;
    }

    @Override
    public double getHauteurEau()
    {
      return hauteurEau;
    }

    public void setHauteurEau(double hauteur)
    {
      this.hauteurEau = hauteur;
    }


    public void setProbeElementXPos(double[] probePosX)
    {
      this.probePosX = probePosX;
    }

    @Override
    public double[] getProbeElementXPos()
    {
      return probePosX;
    }

    public void setProbePitch(double pitch)
    {
      this.probePitch = pitch;
    }

    @Override
    public double getProbePitch()
    {
      return this.probePitch;
    }

    @Override
    public double getAngleProbeInit()
    {
      return angleInit;
    }

    public void setAngleProbeInit(double angle)
    {
      this.angleInit = angle;
    }

    public void setAnglesComputePWI(double[] angle)
    {
      this.anglesComputePWI = angle;
    }

    @Override
    public double[] getAnglesComputePWI()
    {
      return anglesComputePWI;
    }

    public void setAnglesBalayagePWI(double[] angle)
    {
      this.anglesBalayagePWI = angle;
    }

    @Override
    public double[] getAnglesBalayagePWI()
    {
      return anglesBalayagePWI;
    }

    public void setTofByAngles(double[][] tof)
    {
      this.tofPWI = tof;
    }

    /**
     * Direct lookup by position in the table passed to setTofByAngles. The index must be within
     * that table.
     */
    public double[] getTofAngle(int indexAngle)
    {
      return tofPWI[indexAngle];
    }

    /**
     * Walks anglesComputePWI from the start while the distance to the requested angle keeps
     * shrinking, and stops at the first entry that is not closer. This finds the nearest angle
     * when the array is ordered so that distances fall and then rise, as with sorted angles. For
     * angles {0, 10, 20}: a request of 12 gives distances 12, 2, 8, breaks at index 2, and returns
     * tofPWI[1]. A request of 30 never breaks and returns tofPWI[2].
     */
    @Override
    public double[] getNearestTofAngle(double angle)
    {
      double deltaMin = Double.MAX_VALUE;
      int nbAngles = anglesComputePWI.length;
      int index = 0;
      for (index = 0; index < nbAngles; index++)
      {
        double delta = Math.abs(anglesComputePWI[index] - angle);
        // A distance equal to the best so far also stops the walk, so a tie resolves to the
        // earlier angle.
        if (delta < deltaMin)
        {
          deltaMin = delta;
        }
        else
        {
          break;
        }
      }
      // Steps back from the first non-improving index, or from one past the end, to the closest
      // angle found. With an empty angle array, the index stays 0.
      if (index > 0)
        index--;
      return tofPWI[index];
    }
  }

  /**
   * Separate from the weight-derived coeffNorm. Nothing in this class updates it automatically.
   */
  public void setCoeffNormalisationCapture(double coeff)
  {
    this.coeffNormalisationCapture = coeff;
  }

  @Override
  public double getCoeffNormalisationCapture()
  {
    return this.coeffNormalisationCapture;
  }
}
