/*
 * Builds and titles the HTML start list for a group, optionally limited to one session and round
 * set through setDurchgangRunde. The style and margin come from the default StartlisteStyle, and
 * the same round drives the title, the orientation and the generated content.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.StartlisteHTMLGenerator;
import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.value.StartlisteValue;
import de.pelmetra.generation.value.StartlisteValueFactory;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class StartlisteController
  extends HTMLController<Gruppe, StartlisteStyle>
{
  private DurchgangRunde dgRunde;

  public StartlisteController(Gruppe gruppe)
  {
    super(gruppe);
  }

  public void setDurchgangRunde(DurchgangRunde dgRunde)
  {
    this.dgRunde = dgRunde;
  }

  @Override public String getBezeichnung()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(Movements.START_POSITIONS()).append(getGruppenSuffix());
    if (dgRunde != null)
    {
      sb.append(getDgSuffix(dgRunde.durchgang()));
      // The round number is only appended when it is greater than 1.
      if (dgRunde.runde() > 1)
        sb.append("").append(dgRunde.runde());
    }
    return sb.toString();
  }

  @Override public StartlisteHTMLGenerator createGenerator(boolean fileMode)
  {
    StartlisteStyle style = getStyle(fileMode);
    // A null dgRunde is passed through to the value factory unchanged.
    StartlisteValue value = new StartlisteValueFactory(fileMode).create(gruppe, dgRunde, style);
    HTMLDocumentWriter writer = new HTMLDocumentWriter();
    return new StartlisteHTMLGenerator(value, style, writer, fileMode);
  }

  /**
   * The same default style is returned whether or not output goes to a file.
   */
  @Override protected StartlisteStyle getStyle(boolean fileMode)
  {
    return StartlisteStyle.getDefault();
  }

  @Override protected PageMargin getMargin()
  {
    return StartlisteStyle.getDefault().margin;
  }

  @Override
  protected boolean isLandscape()
  {
    // The style's landscape setting is used only for a group that is not a single session and has
    // no round selected; every other case prints portrait.
    if (!gruppe.isEinzeldurchgang())
    {
      if (dgRunde == null)
        return StartlisteStyle.getDefault().landscape;
      else
        return false;
    }
    else
      return false;
  }

  public void copyInto(StartlisteController controller)
  {
    controller.setDurchgangRunde(dgRunde);
  }
}
