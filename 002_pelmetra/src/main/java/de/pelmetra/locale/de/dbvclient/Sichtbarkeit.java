/*
 * Visibility levels for published results. Each has a numeric ID and a localized label that also
 * serves as its display text.
 */
package de.pelmetra.locale.de.dbvclient;

import static de.pelmetra.i18n.Locale_DE.*;

import de.fenvarex.MinTur.Security;

public enum Sichtbarkeit {
   PUBLIC(0, DBV_VISIBILITY_PUBLIC()),
   DBV(1, DBV_VISIBILITY_DBV_MEMBERS()),
   CLUB(2, DBV_VISIBILITY_CLUB_MEMBERS()),
   TEILNEHMER(3, DBV_VISIBILITY_PARTICIPANTS()),
   PASSWORT(4, DBV_VISIBILITY_PASSWORD());

   private final int id;
   private final String bezeichnung;

   private Sichtbarkeit(int id, String bezeichnung) {
      this.id = id;
      this.bezeichnung = bezeichnung;
   }

   public int getID() {
      return id;
   }

   /**
    * PASSWORT is sent as byte 0, the same Security as PUBLIC. The other levels use their own ID,
    * e.g. CLUB gives 2.
    */
   public Security getDBVSecurity() {
      return Security.getByByte((byte)(this == PASSWORT ? 0 : id));
   }

   public String getBezeichnung() {
      return bezeichnung;
   }

   @Override
   public String toString() {
      return bezeichnung;
   }
}
