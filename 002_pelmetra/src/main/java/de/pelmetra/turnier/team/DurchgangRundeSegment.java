/*
 * Identifies a segment by pass, round and segment number, all positive, checked by assert.
 */
package de.pelmetra.turnier.team;

public record DurchgangRundeSegment(int durchgang, int runde, int segment) implements Comparable<DurchgangRundeSegment>
{
  public DurchgangRundeSegment
  {
    assert(durchgang > 0 && runde > 0 && segment > 0);
  }

  /**
   * Convenience-Konstruktor für Durchgang 1.
   */
  public DurchgangRundeSegment(int runde, int segment)
  {
    this(1, runde, segment);
  }

  /**
   * Orders by pass, then round, then segment: (1,2,3) precedes (1,3,1).
   */
  @Override
  public int compareTo(DurchgangRundeSegment other)
  {
    int result = durchgang - other.durchgang;
    if(result == 0) result = runde - other.runde;
    if(result == 0) result = segment - other.segment;
    return result;
  }

}
