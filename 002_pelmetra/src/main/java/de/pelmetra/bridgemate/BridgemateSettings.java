/*
 * Describes every setting column written for a BridgemateSection: each constant pairs a column
 * name with a java.sql.Types code and overrides getValue to work out that column's value. Most
 * constants pass a BridgematePreferences value straight through; others return a fixed value, or
 * narrow a preference using the section's score section, Durchgang or session. Enum-valued
 * preferences are mostly sent as their ordinal, so reordering those preference enums changes the
 * integers written. Values are computed on each getValue call, so they reflect the preferences at
 * that moment, not when the enum was loaded.
 */
package de.pelmetra.bridgemate;

import java.sql.Types;

import de.pelmetra.external.score.PelmeTraIndividualScoreSection;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.turnier.team.TeamDurchgang;

/**
 * Enumeration of all the known Bridgemate Settings
 */
public enum BridgemateSettings {
	/**
	 * The only setting read entirely from the section itself; no preference is consulted.
	 */
	SECTION("Section", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return bms.getSection();
		}
	},
	SHOW_RESULTS("ShowResults", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// A section counts as team only when its score section's Durchgang is a TeamDurchgang;
			// every other Durchgang type is treated as non-team.
			boolean notTeam = !(bms.getPelmeTraScoreSection().getDurchgang() instanceof TeamDurchgang);
			// Both switches apply in AND form: ShowResults true, ShowResultsTeam false gives false
			// for a team section but true for a non-team one, while ShowResults false gives false
			// for every section.
			return BridgematePreferences.getShowResults() && (notTeam || BridgematePreferences.getShowResultsTeam());
		}
	},
	SHOW_OWN_RESULT("ShowOwnResult", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getShowOwnResult();
		}
	},
	REPEAT_RESULTS("RepeatResults", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getRepeatResults();
		}
	},
	MAXIMUM_RESULTS("MaximumResults", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getMaximumResults();
		}
	},
	SHOW_PERCENTAGE("ShowPercentage", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getShowPercentage();
		}
	},
	/**
	 * Fixed at false for every section, whatever the preferences say.
	 */
	GROUP_SECTIONS("GroupSections", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	SCORE_POINTS("ScorePoints", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getScorePoints();
		}
	},
	ENTER_RESULTS_METHOD("EnterResultsMethod", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getEnterResultsMethod();
		}
	},
	SHOW_PAIR_NUMBERS("ShowPairNumbers", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getShowPairNumbers();
		}
	},
	INTERMEDIATE_RESULTS("IntermediateResults", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getIntermediateResults();
		}
	},
	AUTOPOWEROFF_TIME("AutopoweroffTime", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getAutopoweroffTime();
		}
	},
	VERIFICATION_TIME("VerificationTime", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getVerificationTime();
		}
	},
	SHOW_CONTRACT("ShowContract", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getShowContract();
		}
	},
	LEAD_CARD("LeadCard", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getLeadCard();
		}
	},
	MEMBER_NUMBERS("MemberNumbers", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Needs both the global preference and the section's
			// isEingabeSpielernummernFreischaltbar; with either false the column is false.
			return BridgematePreferences.getMemberNumbers() && bms.getPelmeTraScoreSection().isEingabeSpielernummernFreischaltbar();
		}
	},
	MEMBER_NUMBERS_NO_BLANK_ENTRY("MemberNumbersNoBlankEntry", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Gated on the section's own getEnterMemberNumbers rather than on the MEMBER_NUMBERS
			// computation above, so the two are derived independently; a false from the section
			// always yields false.
			return bms.getEnterMemberNumbers() && BridgematePreferences.getMemberNumbersNoBlankEntry();
		}
	},
	BOARD_ORDER_VERIFICATION("BoardOrderVerification", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBoardOrderVerification();
		}
	},
	HAND_RECORD_VALIDATION("HandRecordValidation", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Always written as true; there is no preference for this column.
			return true;
		}
	},
	AUTO_SHUT_DOWN_BPC("AutoShutDownBPC", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// The column name and the preference getter name differ, so searching by column name
			// will not find the getter.
			return BridgematePreferences.getAutoShutDownBCS();
		}
	},
	BM2_PIN_CODE("BM2PinCode", Types.VARCHAR) {
		@Override
		Object getValue(BridgemateSection bms) {
			// The BM2 PIN is taken from the section's session, whereas BM3_PIN_CODE below comes
			// from the global preferences.
			return bms.getSession().getBM2PINCode();
		}
	},
	BM2_CONFIRM_NP("BM2ConfirmNP", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ConfirmNP();
		}
	},
	BM2_TD_CALL("BM2TDCall", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2TDCall();
		}
	},
	BM2_REMAINING_BOARDS("BM2RemainingBoards", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2RemainingBoards();
		}
	},
	BM2_NEXT_SEATINGS("BM2NextSeatings", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// The variable is true for every section that is not a PelmeTraIndividualScoreSection,
			// so only individual sections are forced to false.
			boolean team = !(bms.getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection);
			return team && BridgematePreferences.getBM2NextSeatings();
		}
	},
	BM2_SCORE_RECAP("BM2ScoreRecap", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ScoreRecap();
		}
	},
	BM2_AUTO_SHOW_SCORE_RECAP("BM2AutoShowScoreRecap", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2AutoShowScoreRecap();
		}
	},
	BM2_SCORE_CORRECTION("BM2ScoreCorrection", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ScoreCorrection();
		}
	},
	BM2_AUTO_BOARD_NUMBER("BM2AutoBoardNumber", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2AutoBoardNumber();
		}
	},
	BM2_FIRST_BOARD_MANUALLY("BM2FirstBoardManually", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2FirstBoardManually();
		}
	},
	BM2_RESULTS_OVERVIEW("BM2ResultsOverview", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Sent as the enum ordinal, so the number depends on the constant's declaration
			// position in the preference enum.
			return BridgematePreferences.getBM2ResultsOverview().ordinal();
		}
	},
	BM2_SHOW_PLAYER_NAMES("BM2ShowPlayerNames", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			BridgematePreferences.BM2ShowPlayerNamesMode mode = BridgematePreferences.getBM2ShowPlayerNames();
			// Only EACH_ROUND is changed, and only for individual sections: EACH_ROUND in an
			// individual section is sent as FIRST_ROUND's ordinal, while every other mode, and
			// every mode in non-individual sections, passes through.
			if (mode == BridgematePreferences.BM2ShowPlayerNamesMode.EACH_ROUND && bms.getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection) {
				mode = BridgematePreferences.BM2ShowPlayerNamesMode.FIRST_ROUND;
			}
			return mode.ordinal();
		}
	},
	BM2_RANKING("BM2Ranking", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			final boolean indi = bms.getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection;
			// Individual sections always report NONE's ordinal; the BM2Ranking preference is read
			// only for other sections.
			return (indi) ? BridgematePreferences.BM2RankingMode.NONE.ordinal() : BridgematePreferences.getBM2Ranking().ordinal();
		}
	},
	BM2_GAME_SUMMARY("BM2GameSummary", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Same rule as BM2_NEXT_SEATINGS: despite its name, the variable is true for every
			// non-individual section, so only individual sections are forced to false.
			boolean team = !(bms.getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection);
			return team && BridgematePreferences.getBM2GameSummary();
		}
	},
	BM2_SUMMARY_POINTS("BM2SummaryPoints", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2SummaryPoints().ordinal();
		}
	},
	BM2_PAIR_NUMBER_ENTRY("BM2PairNumberEntry", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Fixed integer 0; no preference is consulted.
			return 0;
		}
	},
	BM2_RESET_FUNCTION_KEY("BM2ResetFunctionKey", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ResetFunctionKey();
		}
	},
	BM2_RECORD_BIDDING("BM2RecordBidding", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// This and the following recording, hand and number-entry settings up to
			// BM2_NUMBER_ENTRY_PRELOAD_VALUES return fixed values (false or 0) for every section.
			return false;
		}
	},
	BM2_RECORD_PLAY("BM2RecordPlay", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	BM2_VALIDATE_RECORDING("BM2ValidateRecording", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	BM2_SHOW_HANDS("BM2ShowHands", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	BM2_NUMBER_VALIDATION("BM2NumberValidation", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return 0;
		}
	},
	BM2_NUMBER_ENTRY_EACH_ROUND("BM2NumberEntryEachRound", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	BM2_NUMBER_ENTRY_PRELOAD_VALUES("BM2NumberEntryPreloadValues", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return false;
		}
	},
	BM2_NAME_SOURCE("BM2NameSource", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Three-way choice checked in order: if the external score section is in TeamLfdNr
			// mode the value is 2, else 3 when the player DB preference is on, else 0. For
			// example, TeamLfdNr off with player DB on gives 3. Unlike the other constants, it
			// reads getExternalScoreSection.
			return bms.getExternalScoreSection().isTeamLfdNrModus() ? 2 : (BridgematePreferences.getBM2UsePlayerDB() ? 3 : 0);
		}
	},
	BM2_VIEW_HAND_RECORD("BM2ViewHandRecord", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ViewHandRecord();
		}
	},
	BM2_ENTER_HAND_RECORD("BM2EnterHandRecord", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// All three conditions must hold, and they are evaluated left to right with
			// short-circuiting: when the mode is not enabled, neither the operation mode nor the
			// section is queried. Operation mode BRIDGEMATE_PRO, or a score section that is not
			// unique for board number, forces false.
			return BridgematePreferences.getBM2EnterHandRecordMode().isEnabled()
					&& BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_PRO
					&& bms.getPelmeTraScoreSection().isUniqueForBoardNr();
		}
	},
	BM2_ENTER_HAND_RECORD_WHEN("BM2EnterHandRecordWhen", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Written from the same mode even when BM2_ENTER_HAND_RECORD comes out false, so this
			// column can hold a value while entry is disabled.
			return BridgematePreferences.getBM2EnterHandRecordMode().getWhen();
		}
	},
	BM2_TEXT_BASED_NUMBER("BM2TextBasedNumber", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Always true; there is no preference behind it.
			return true;
		}
	},
	BM2_VALIDATE_LEAD_CARD("BM2ValidateLeadCard", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM2ValidateLeadCard();
		}
	},
	BM3_SCREEN_BRIGHTNESS("BM3ScreenBrightness", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ScreenBrightness();
		}
	},
	BM3_SCREEN_DIM_MODE("BM3ScreenDimMode", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ScreenDimMode();
		}
	},
	BM3_SCREEN_OFF_MODE("BM3ScreenOffMode", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ScreenOffMode();
		}
	},
	BM3_SLEEP_MODE("BM3SleepMode", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3SleepMode();
		}
	},
	BM3_AUDIO_VOLUME("BM3AudioVolume", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3AudioVolume();
		}
	},
	BM3_LANGUAGE("BM3Language", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Uses the language's getCode rather than its ordinal, so reordering that enum does
			// not change this column as long as the codes stay the same.
			return BridgematePreferences.getBM3Language().getCode();
		}
	},
	BM3_CONNECTION_MODE("BM3ConnectionMode", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ConnectionMode().ordinal();
		}
	},
	BM3_PIN_CODE("BM3PINCode", Types.VARCHAR) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Comes from the global preferences, so every section gets the same BM3 PIN, unlike
			// the session-based BM2 PIN.
			return BridgematePreferences.getBM3PINCode();
		}
	},
	BM3_CONFIRM_NP("BM3ConfirmNP", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ConfirmNP();
		}
	},
	BM3TD_CALL("BM3TDCall", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3TDCall();
		}
	},
	BM3_RESULT_METHOD("BM3ResultMethod", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Ordinal encoding again: the integer follows the declaration order of the
			// result-method enum.
			return BridgematePreferences.getBM3ResultMethod().ordinal();
		}
	},
	BM3_BOARD_RESULT_REENTRY("BM3BoardResultReentry", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3BoardResultReentry();
		}
	},
	BM3_LEAD_CARD_ENTRY("BM3LeadCardEntry", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3LeadCardEntry();
		}
	},
	BM3_PLAYER_VIEW("BM3PlayerView", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3PlayerView().ordinal();
		}
	},
	BM3_PLAYER_NUMBER_ENTRY("BM3PlayerNumberEntry", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Same condition as MEMBER_NUMBERS, both the preference and
			// isEingabeSpielernummernFreischaltbar, but encoded as the integer 1 when both hold
			// and 0 otherwise, to match the INTEGER column type.
			boolean emn = BridgematePreferences.getMemberNumbers() && bms.getPelmeTraScoreSection().isEingabeSpielernummernFreischaltbar();
			return (emn) ? 1 : 0;
		}
	},
	BM3_PLAYER_NUMBER_ENTRY_DURING_PLAY("BM3PlayerNumberEntryDuringPlay", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3PlayerNumberEntryDuringPlay();
		}
	},
	BM3_STARTING_POSITIONS("BM3StartingPositions", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3StartingPositions();
		}
	},
	BM3_RANKING("BM3Ranking", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Unlike BM2_RANKING, individual sections are not overridden here; the preference's
			// ordinal is sent for every section.
			return BridgematePreferences.getBM3Ranking().ordinal();
		}
	},
	BM3_NEXT_SEATINGS("BM3NextSeatings", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			// Unlike BM2_NEXT_SEATINGS, this is not forced off for individual sections.
			return BridgematePreferences.getBM3NextSeatings();
		}
	},
	BM3_SCORE_RECAP("BM3ScoreRecap", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ScoreRecap().ordinal();
		}
	},
	BM3_SCORE_COLUMN("BM3ScoreColumn", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ScoreColumn();
		}
	},
	BM3_VIEW_RESULTS("BM3ViewResults", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ViewResults().ordinal();
		}
	},
	BM3_VIEW_PERCENTAGES("BM3ViewPercentages", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ViewPercentages();
		}
	},
	BM3_VIEW_HAND_RECORD("BM3ViewHandRecord", Types.BOOLEAN) {
		@Override
		Object getValue(BridgemateSection bms) {
			return BridgematePreferences.getBM3ViewHandRecord();
		}
	},
	BM3_ENTER_HAND_RECORD("BM3EnterHandRecord", Types.INTEGER) {
		@Override
		Object getValue(BridgemateSection bms) {
			// BM3 sends the whole mode as one ordinal, whereas BM2 splits it into an enabled flag
			// and a separate When value.
			return BridgematePreferences.getBM3EnterHandRecordMode().ordinal();
		}
	};

	/**
	 * The column name each constant was declared with; it is fixed per constant.
	 */
	private final String columnName;
	/**
	 * A java.sql.Types code that tells the writer how to bind getValue's result: BOOLEAN constants
	 * return Boolean, INTEGER constants return Integer, including every ordinal and code
	 * conversion above.
	 */
	private final int sqlType;

	BridgemateSettings(String columnName, int sqlType) {
		this.columnName = columnName;
		this.sqlType = sqlType;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getSqlType () {
		return sqlType;
	}

	/**
	 * Package-private and abstract, so every constant must supply its own body. Constants that
	 * dereference bms or its score section, session or external section need a non-null section,
	 * while the pure preference and fixed-value constants ignore the argument.
	 */
	abstract Object getValue(BridgemateSection bms);
}
