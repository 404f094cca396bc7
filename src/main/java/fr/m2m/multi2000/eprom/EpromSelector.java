/*
 * Builds the EPROM model for one device handle and reads it. Fibre devices are taken as Panther
 * fibre without asking the hardware; otherwise the native product id picks Panther (prototype or
 * production id) or Panther fibre.
 */
package fr.m2m.multi2000.eprom;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.deviceextend.Eprom;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.PantherFibreEprom;

public class EpromSelector
{
  private static final int PANTHER_PROTO_PID = 0x00F1;
  private static final int PANTHER_PID = 0xA101;
  private static final int PANTHER_FIBRE_PID = 0xA102;

  public static Eprom createEprom(EpromNative dll, long epromHandle, boolean isFibre, int indexPanther) throws AppliException
  {
    int productId;

    if (isFibre)
    {
      productId = PANTHER_FIBRE_PID;
    }
    else
    {
      productId = dll.getProductId(epromHandle);
    }
    Eprom result;
    if ((productId == PANTHER_PROTO_PID) || (productId == PANTHER_PID))
    {
      result = new PantherEprom(indexPanther);
      result.read(epromHandle);
    }
    else if (productId == PANTHER_FIBRE_PID)
    {
      result = new PantherFibreEprom(indexPanther);
      result.read(epromHandle);
    }
    else
    {
      // Any other id gets the generic model, which alone also reads offset pulse data.
      result = new Eprom();
      result.read(epromHandle);
      result.readOffsetPulse();
    }
    return result;
  }
}
