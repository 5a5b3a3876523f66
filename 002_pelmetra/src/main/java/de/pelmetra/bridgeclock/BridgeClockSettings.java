package de.pelmetra.bridgeclock;

/**
 * Settings of the bridge clock.
 * 
 * @param roundSeconds total round duration including the warning block
 * @param warningSeconds duration of the warning block within one round
 * @param changeoverSeconds configured boards change-over duration
 * @param automaticChangeover whether a completed round starts the change-over automatically
 * @param synchronizedWithGroup whether round transitions are controlled for the whole group
 * @param controlBackgroundColor 0..7 selected color index or -1 for the default
 * @param windowBackgroundColor 0..7 selected color index or -1 for the default
 */
public record BridgeClockSettings(int roundSeconds, int warningSeconds, int changeoverSeconds,
    boolean automaticChangeover, boolean synchronizedWithGroup, int controlBackgroundColor,
    int windowBackgroundColor) {

  /**
   * Returns the round length for the given boards, rounded up to whole minutes and capped, or 0
   * for non-positive input.
   */
  public static int roundSecondsForBoards(int boards, int secondsPerBoard) {
    if (boards <= 0 || secondsPerBoard <= 0) {
      return 0;
    }
    // Multiplies in long so large board counts cannot overflow int.
    long seconds = (long) boards * secondsPerBoard;
    // Rounds up to whole minutes. Example: 3 boards at 430 s give 1290 s, which becomes 1320 s.
    long roundedSeconds = (seconds + 59) / 60 * 60;
    // 59940 s is 999 minutes.
    return (int) Math.min(59940L, roundedSeconds);
  }

  public BridgeClockSettings(int roundSeconds, int warningSeconds, int changeoverSeconds,
      boolean automaticChangeover) {
    // Not synchronized, and both colors use the default.
    this(roundSeconds, warningSeconds, changeoverSeconds, automaticChangeover, false, -1, -1);
  }

  /**
   * No upper bound on the durations is checked here.
   */
  public BridgeClockSettings {
    if (roundSeconds < 1) {
      throw new IllegalArgumentException("roundSeconds < 1");
    }
    if (warningSeconds < 0 || warningSeconds > roundSeconds) {
      throw new IllegalArgumentException("warningSeconds out of range");
    }
    if (changeoverSeconds < 0) {
      throw new IllegalArgumentException("changeoverSeconds < 0");
    }
    if (controlBackgroundColor < -1 || controlBackgroundColor >= 8) {
      throw new IllegalArgumentException("controlBackgroundColor out of range");
    }
    if (windowBackgroundColor < -1 || windowBackgroundColor >= 8) {
      throw new IllegalArgumentException("windowBackgroundColor out of range");
    }
  }
}
