/*
 * Gives indexed access to a settings tree's salvos and their count.
 */
package fr.m2m.settingsstruct;

public interface ISettingsStruct {
  int getSalvoCount();

  ISalvoStruct getSalvo(int salvoIndex);
}
