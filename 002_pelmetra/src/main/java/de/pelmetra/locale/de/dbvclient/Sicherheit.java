/*
 * Five security levels for published results, ordered from lowest to highest. Each level has a
 * localized label, a localized description that the upload dialog shows as tooltip, and three
 * flags derived from the level.
 */
package de.pelmetra.locale.de.dbvclient;

import static de.pelmetra.i18n.Locale_DE.*;

public enum Sicherheit {
   GERING,
   MITTEL,
   HOCH,
   SEHR_HOCH,
   HOECHSTMOEGLICH;

   @Override
   public String toString() {
      return switch(this) {
         case GERING -> DBV_SECURITY_LOW();
         case MITTEL -> DBV_SECURITY_MEDIUM();
         case HOCH -> DBV_SECURITY_HIGH();
         case SEHR_HOCH -> DBV_SECURITY_VERY_HIGH();
         case HOECHSTMOEGLICH -> DBV_SECURITY_MAXIMUM();
      };
   }

   public String getBeschreibung() {
      return switch(this) {
         case GERING -> DBV_SECURITY_LOW_DESCRIPTION();
         case MITTEL -> DBV_SECURITY_MEDIUM_DESCRIPTION();
         case HOCH -> DBV_SECURITY_HIGH_DESCRIPTION();
         case SEHR_HOCH -> DBV_SECURITY_VERY_HIGH_DESCRIPTION();
         case HOECHSTMOEGLICH -> DBV_SECURITY_MAXIMUM_DESCRIPTION();
      };
   }

   /**
    * The two lowest levels show results before a board is complete. Only GERING also shows the
    * deal, and only the two highest levels turn on the cross-class check.
    */
   public boolean isResultVisibleBeforeBoardCompletion() {
      return this == GERING || this == MITTEL;
   }

   public boolean isDealVisibleBeforeBoardCompletion() {
      return this == GERING;
   }

   public boolean isCheckKlassenuebergreifend() {
      return this == SEHR_HOCH || this == HOECHSTMOEGLICH;
   }
}
