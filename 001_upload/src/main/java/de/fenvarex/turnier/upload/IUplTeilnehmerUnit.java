/*
 * Adds upload support, team info access and a country setter that takes either an int or a Country
 * to a participant unit.
 */
package de.fenvarex.turnier.upload;

import de.fenvarex.turnier.ITeilnehmerUnit;

public interface IUplTeilnehmerUnit extends IUploadable, ITeilnehmerUnit {
   public ITeamInfo getTeamInfo();
   public void setTeamInfo(ITeamInfo ti);
   @Override
   public void setLand(int i);
   public void setLand(Country c);
   public void initTeamInfo();
   public void setCP(String s);
}
