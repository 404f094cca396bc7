/*
 * Thickness manager for software computation: it reports SOFTWARE_THICKNESS mode, pushes nothing
 * to hardware and reserves no result space per shot.
 */
package fr.m2m.thickness;

import fr.callarex.deviceextend.MS8UsMDeviceEx;

public class SoftwareThicknessManager extends ThicknessManager
{
  MS8UsMDeviceEx appareilSource;

  public void setAppareil(MS8UsMDeviceEx app)
  {
    appareilSource = app;
    // The inherited epaisseur object receives the same device.
    epaisseur.setAppareil(app);
  }
  
  public THICKNESS_COMPUTING_MODE getThicknessComputingMode()
  {
    return IThicknessManager.THICKNESS_COMPUTING_MODE.SOFTWARE_THICKNESS;
  }

  // Nothing to push in software mode
  public void updateValues()
  {
    
  }

  public int getResultSize(int shotIndex)
  {
    return 0;
  }

}
