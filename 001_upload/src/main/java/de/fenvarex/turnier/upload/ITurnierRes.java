/*
 * Describes one uploadable tournament result row. Its setters take numbers and arrays, and most of
 * its getters return Strings. Points and percent have two getters each: one returns a String and
 * getPunkteVal or getProzentVal returns the double.
 */
package de.fenvarex.turnier.upload;

public interface ITurnierRes extends IUploadable {
   /**
    * Rank is passed in as two ints, while getRang returns a String.
    */
   public void setRang(int rang, int unterrang);
   public void setBezeichnung(String bezeichnung);
   public void setUpDown(int[] up, int[] down);
   public void setSpieler(int[] spieler);
   public void setStNr(int nr);
   public void setGruppe(int nr);
   public void setGegnGruppe(int nr);
   public void setPunkte(double punkte);
   public void setProzent(double prozent);
   public void setIMPAwayBoards(double wert);
   public String getRang();
   public String getBezeichnung();
   public String getUpDown();
   public String getSpieler();
   public String getKennung();
   public int getStNr();
   public int getGruppe();
   public int getGegnGruppe();
   public String getPunkte();
   public String getProzent();
   public double getIMPAwayBoards();
   public double getPunkteVal();
   public double getProzentVal();
}
