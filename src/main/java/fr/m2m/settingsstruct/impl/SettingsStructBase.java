/*
 * Mutable settings root that keeps salvos in the order addSalvo appended them; clear empties the
 * list.
 */
package fr.m2m.settingsstruct.impl;

import fr.m2m.settingsstruct.ISalvoStruct;
import fr.m2m.settingsstruct.ISettingsStruct;

import java.util.ArrayList;

public class SettingsStructBase implements ISettingsStruct {
  private final ArrayList<ISalvoStruct> salvos = new ArrayList<>();
  
  public SettingsStructBase() {
  }
  
  @Override
  public int getSalvoCount() {
    return salvos.size();
  }
  
  @Override
  public ISalvoStruct getSalvo(int salvoIndex) {
    // Throws IndexOutOfBoundsException when salvoIndex is outside 0 to getSalvoCount() - 1.
    return salvos.get(salvoIndex);
  }
  
  public void addSalvo(ISalvoStruct salvo) {
    salvos.add(salvo);
  }
  
  public void clear() {
    salvos.clear();
  }
}
