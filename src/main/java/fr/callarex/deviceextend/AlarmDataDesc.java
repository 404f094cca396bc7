package fr.callarex.deviceextend;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

/**
 * Adds an alarm count and per-porte sizes. Nothing ties alarmSize length to nbAlarm.
 */
public class AlarmDataDesc extends DataDesc {

  /**
   * Nombre d'alarme defini pendant l'acquisition.
   */
  public int nbAlarm;

  /**
   * Indique la taille de chaque porte d'alarme.
   */
  public int[] alarmSize;


}
