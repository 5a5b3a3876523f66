package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Abstrakte Basisklasse für allgemeine Full-Match-Teamturnierdurchgänge.
 */
public abstract class ExtendedFullMatchTeamDurchgang<T extends ExtendedFullTeamDurchgangMovement>
  extends AbstractFullMatchTeamDurchgang<T>
{
  protected ExtendedFullMatchTeamDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe)
  {
    super(durchgangMovementClass, gruppe);
  }

  @Override
  public int getMaxRundeMitScoreErfassung(boolean nurErspielteScores)
  {
    // Returns the highest round of any segment with a score, or 0 if none has one. With
    // nurErspielteScores only Spielpunkt, Split and MatchUnbekannt scores count. Otherwise any
    // non-null score counts.
    return getMatches().stream()
      .<Match.Segment>flatMap(m -> IntStream.rangeClosed(1, m.getAnzahlSegmente()).mapToObj(m::getSegment))
      .filter(s -> s.getPaarungen().stream().anyMatch(p -> nurErspielteScores
        ? (p.getScore() instanceof SpielpunktScore || p.getScore() instanceof SplitScore
          || p.getScore() instanceof MatchUnbekanntScore) : p.getScore() != null))
      .mapToInt(Match.Segment::getRunde)
      .max()
      .orElse(0);
  }

  /**
   * Erzeugt ein Default-Match mit Default-Boardbelegung für die angegebene Runde,
   * dabei mit Offsets für die Tische in Open und Closed Room.
   *
   * @param homeTeam          Team-Nummer (Home)
   * @param visitingTeam      Team-Nummer (Visitor)
   * @param runde             Rundennummer
   * @param tischRaw          rohe Tischnummer für die Runde
   * @param offsetOpen        Tischoffset im Open Room
   * @param offsetClosed      Tischoffset im Closed Room
   */
  public void createDefaultMatch(int homeTeam, int visitingTeam, int runde, int tischRaw, int offsetOpen,
    int offsetClosed)
  {
    List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, tischRaw);
    int tischOpen = tischRaw + offsetOpen, tischClosed = tischRaw + offsetClosed;
    // When North-South stay seated, the tables follow the team numbers. For example, home 3 and
    // visiting 5 with offsetOpen 10 give tables 13 and 15.
    if(getMovement().isNordSuedBleibenSitzen())
    {
      tischOpen = homeTeam + offsetOpen;
      tischClosed = visitingTeam + offsetOpen;
    }
    int anzSeg = getMovement().getAnzahlSegmente();
    Match match;
    // The open and closed rooms both play in the same round.
    match = new FullMatch(this, homeTeam, visitingTeam, anzSeg, runde, runde, tischOpen, tischClosed);
    Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
    // Stays null for segment scopes, so a series is then created per segment in the loop below.
    Boardserie boardserie = null;
    if(DurchgangsBoardserienScope.class.equals(scopeClass))
      boardserie = createBoardserie(new DurchgangsBoardserienScope());
    else if(RundenBoardserienScope.class.equals(scopeClass))
      boardserie = createBoardserie(new RundenBoardserienScope(runde));
    else if(MatchBoardserienScope.class.equals(scopeClass))
      boardserie = createBoardserie(new MatchBoardserienScope(match));
    for(int segment = 1; segment <= segmente.size(); segment++)
    {
      Boardserie bs = boardserie;
      if(bs == null)
      {
        if(SegmentBoardserienScope.class.equals(scopeClass))
          bs = createBoardserie(new SegmentBoardserienScope(runde, segment));
        else // erzeugt auch bei scopeClass == null eine gültige Boardserie
          bs = createBoardserie(new MatchSegmentBoardserienScope(match, segment));
      }
      addBoards(match, bs, segmente, segment);
    }
  }

  /**
   * Erzeugt die drei Default-Matches mit Default-Boardbelegung für die angegebene Runde
   * für einen regulären Sandkasten.
   *
   * @param team1       Team-Nummer
   * @param team2       Team-Nummer
   * @param team3       Team-Nummer
   * @param runde       Für welche Rundennummer soll die Routine ausgeführt werden?
   * @param tisch1Raw   rohe Tischnummer
   * @param tisch2Raw   rohe Tischnummer
   * @param tisch3Raw   rohe Tischnummer
   * @param offset      Tischoffset
   * @see #getDefaultSegmenteSandkasten(int, int)
   */
  public void createDefaultSandkasten(int team1, int team2, int team3, int runde, int tisch1Raw, int tisch2Raw,
    int tisch3Raw, int offset)
  {
    createSandkasten(team1, team2, team3, runde, tisch1Raw, tisch2Raw, tisch3Raw, offset, false);
  }

  /**
   * Erzeugt die drei Default-Matches mit Default-Boardbelegung für die angegebene Runde
   * für einen Kurz-Sandkasten.
   *
   * @param team1       Team-Nummer
   * @param team2       Team-Nummer
   * @param team3       Team-Nummer
   * @param runde       Für welche Rundennummer soll die Routine ausgeführt werden?
   * @param tisch1Raw   rohe Tischnummer
   * @param tisch2Raw   rohe Tischnummer
   * @param tisch3Raw   rohe Tischnummer
   * @param offset      Tischoffset
   * @see #getDefaultSegmenteKurzSandkasten(int, int)
   */
  public void createDefaultKurzSandkasten(int team1, int team2, int team3, int runde, int tisch1Raw, int tisch2Raw,
    int tisch3Raw, int offset)
  {
    createSandkasten(team1, team2, team3, runde, tisch1Raw, tisch2Raw, tisch3Raw, offset, true);
  }

  private void createSandkasten(int team1, int team2, int team3, int runde, int tisch1Raw, int tisch2Raw,
    int tisch3Raw, int offset, boolean kurz)
  {
    int[] teams = {team1, team2, team3};
    int[] tische = {tisch1Raw + offset, tisch2Raw + offset, tisch3Raw + offset};
    // When North-South stay seated, each team keeps the table of its own number plus the offset.
    if(getMovement().isNordSuedBleibenSitzen())
    {
      for(int i = 0; i < teams.length; i++)
        tische[i] = teams[i] + offset;
    }
    // Three matches rotate through the sandbox: team 1 plays team 2, team 2 plays team 3, and team
    // 3 plays team 1, via index tisch % 3. With seated North-South, the closed room is the
    // visiting team's table.
    for(int tisch = 1; tisch <= 3; tisch++)
    {
      List<Boardsatz> saetze = getSandkastenSaetze(runde, tisch, kurz);
      int tischClosed = getMovement().isNordSuedBleibenSitzen() ? tische[tisch % 3] : tische[tisch - 1];
      // The short sandbox fits in one round. The full sandbox plays its closed room in the
      // following round.
      Match match = kurz ? new KurzSandkastenMatch(this, teams[tisch - 1], teams[tisch % 3], saetze.size(), runde,
        tische[tisch - 1], tischClosed)
        : new FullMatch(this, teams[tisch - 1], teams[tisch % 3], saetze.size(), runde, runde + 1,
        tische[tisch - 1], tischClosed);
      for(int segment = 1; segment <= saetze.size(); segment++)
      {
        Boardsatz satz = saetze.get(segment - 1);
        Boardserie serie = getDefaultSandkastenBoardserie(runde, tisch, tische[tisch - 1], segment, kurz);
        for(int nr = satz.minBoardNr(); nr <= satz.maxBoardNr(); nr++)
          match.addBoard(serie.getOrCreateBoard(nr), segment);
      }
    }
  }

  /**
   * Default-Boardserie für einen Boardsatz im Sandkasten.
   * <br>
   * Bei duplizierten Boards im Sandkasten wird die Boardserie des ersten passenden Vorkommens
   * im regulären Boardschema verwendet, ansonsten eine Boardserie für das konkrete Match bzw. Match-Segment.
   *
   * @return  Boardserie, die standardmäßig für einen Boardsatz im Sandkasten zum Einsatz kommen sollte.
   */
  protected Boardserie getDefaultSandkastenBoardserie(int runde, int tisch, int tischRaw, int segment, boolean kurz)
  {
    // With duplicated boards, tables 1 and 2 reuse the Boardserie from the regular schema. Table 3
    // falls through to the sandbox scope.
    if(getMovement().isDuplizierteBoardsImSandkasten() && tisch < 3)
    {
      return getRegulaereSandkastenBoardserie(getSandkastenSaetze(runde, tisch, kurz).get(segment - 1), runde, kurz);
    }
    Class<? extends BoardserienScope> scope = getMovement().getSandkastenScope(runde, kurz);
    if(MatchSegmentBoardserienScope.class.equals(scope)) // Default-Boardserie für konkretes Teammatch
      return createBoardserie(new MatchSegmentBoardserienScope(runde, tischRaw, segment));
    if(MatchBoardserienScope.class.equals(scope)) // Default-Boardserie für konkretes Teammatch
      return createBoardserie(new MatchBoardserienScope(runde, tischRaw));
    // For table 3 with duplicated boards and no match scope, the board sets of table 2 decide the
    // series.
    if(getMovement().isDuplizierteBoardsImSandkasten())
      return getRegulaereSandkastenBoardserie(getSandkastenSaetze(runde, 2, kurz).get(segment - 1), runde, kurz);
    // Default-Boardserie für konkretes Teammatch
    return createBoardserie(new MatchSegmentBoardserienScope(runde, tischRaw, segment));
  }

  /**
   * Sucht die erste Position im regulären Boardschema (Tisch 0), deren Boardsatz den angegebenen
   * Satz enthält, und liefert die zugehörige Boardserie.
   */
  private Boardserie getRegulaereSandkastenBoardserie(Boardsatz satz, int runde, boolean kurz)
  {
    // Searches rounds runde to runde+1, or runde alone when kurz, at raw table 0. It looks for the
    // same boardserieNr and a range covering the whole set, and takes the earliest position.
    // Throws NoSuchElementException if no position qualifies.
    SegmentPosition position = getMovement().getBoardSchema().entrySet().stream()
      .filter(e -> e.getKey().runde() >= runde && e.getKey().runde() <= (kurz ? runde : runde + 1))
      .filter(e -> e.getKey().tischRaw() == 0 && e.getValue().boardserieNr() == satz.boardserieNr()
        && e.getValue().minBoardNr() <= satz.minBoardNr() && e.getValue().maxBoardNr() >= satz.maxBoardNr())
      .map(Map.Entry::getKey)
      .min(SegmentPosition::compareTo)
      .orElseThrow();
    Class<? extends BoardserienScope> scope = getMovement().getBoardserienScope(position.runde());
    if(DurchgangsBoardserienScope.class.equals(scope))
      return createBoardserie(new DurchgangsBoardserienScope());
    if(RundenBoardserienScope.class.equals(scope))
      return createBoardserie(new RundenBoardserienScope(position.runde()));
    // Any other scope gets a series per round and segment of the found position.
    return createBoardserie(new SegmentBoardserienScope(position.runde(), position.segment()));
  }

  private void addBoards(Match match, Boardserie bs,
    List<Pair<Integer, Integer>> segmente, int segment)
  {
    // Segment numbers start at 1. The board range includes both ends.
    Pair<Integer, Integer> segBoards = segmente.get(segment - 1);
    for(int i = segBoards.first(); i <= segBoards.second(); i++)
      match.addBoard(bs.getOrCreateBoard(i), segment);
  }

  /**
   * Liste mit Segmenten für einen regulären Kurz-Sandkasten-Durchgang.
   *
   * @param runde     Rundennummer
   * @param tisch     Raw-Tischnummer, für die die Daten abgerufen werden sollen
   * @return Liste der Segmente für die angegebene Runde, die bei rawTisch auf dem angegebenen Tisch
   *         stattfinden.
   * @see #getDefaultSandkastenBoardserie(int, int, int, int, boolean)
   */
  public List<Pair<Integer, Integer>> getDefaultSegmenteKurzSandkasten(int runde, int tisch)
  {
    return getSandkastenSaetze(runde, tisch, true).stream()
      .map(bs -> new Pair<>(bs.minBoardNr(), bs.maxBoardNr()))
      .toList();
  }

  /**
   * Liste mit Segmenten für einen regulären Sandkasten-Durchgang.
   *
   * @param runde     Rundennummer
   * @param tisch     Raw-Tischnummer, für die die Daten abgerufen werden sollen
   * @return Liste der Segmente für die angegebene Runde, die bei rawTisch auf dem angegebenen Tisch
   *         stattfinden.
   * @see #getDefaultSandkastenBoardserie(int, int, int, int, boolean)
   */
  public List<Pair<Integer, Integer>> getDefaultSegmenteSandkasten(int runde, int tisch)
  {
    return getSandkastenSaetze(runde, tisch, false).stream()
      .map(bs -> new Pair<>(bs.minBoardNr(), bs.maxBoardNr()))
      .toList();
  }

  /**
   * Liefert die einzelnen Boardsätze für die angegebene Rotationseinheit zurück.
   *
   * @return Liste der Segmente für die angegebene Runde, die bei rawTisch auf dem angegebenen Tisch
   *         stattfinden.
   */
  private List<Boardsatz> getSandkastenSaetze(int runde, int tisch, boolean kurz)
  {
    // && binds tighter than ||. The shifted schema is used for even rounds, and for round 1 of a
    // short sandbox when there is more than one round.
    Map<SegmentPosition, Boardsatz> schema = runde % 2 == 0 || kurz && runde == 1 && getRundenzahl() > 1
      ? getMovement().getShiftedSandkastenBoardSchema()
      : getMovement().getSandkastenBoardSchema();
    // The set is restricted to the requested raw table and the same round window as above, sorted
    // by position.
    List<Boardsatz> saetze = schema.entrySet().stream()
      .filter(e-> e.getKey().tischRaw() == tisch
        && e.getKey().runde() >= runde && e.getKey().runde() <= (kurz ? runde : runde + 1))
      .sorted(Map.Entry.comparingByKey())
      .map(Map.Entry::getValue)
      .toList();
    // nur jeden zweiten Boardsatz als Segment übernehmen
    List<Boardsatz> segmente = new ArrayList<>();
    // Takes indexes 0, 2, 4 and so on. For example, four sets yield the first and third.
    for(int index = 0; index < saetze.size(); index += 2)
      segmente.add(saetze.get(index));
    return segmente;
  }

  public List<Pair<Integer, Integer>> getDefaultSegmente(int runde, int tisch)
  {
    ExtendedFullTeamDurchgangMovement movement = getMovement();
    List<Pair<Integer, Integer>> segmente = new ArrayList<>();
    for(int seg = 1; seg <= movement.getAnzahlSegmente(); seg++)
    {
      Boardsatz bs = movement.getBoardsatz(new SegmentPosition(runde, seg, tisch));
      // Positions without a Boardsatz are skipped, so the list can be shorter than the segment
      // count, and later entries then move to lower segment numbers.
      if(bs != null) segmente.add(new Pair<>(bs.minBoardNr(), bs.maxBoardNr()));
    }
    return segmente;
  }

}
