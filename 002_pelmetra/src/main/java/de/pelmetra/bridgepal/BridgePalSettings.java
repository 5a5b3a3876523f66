/*
 * Lists the columns of the BridgePal settings table, each with its column name, a java.sql.Types
 * code and the value to write for a given section. Each constant overrides getValue, which reads
 * BridgePalPreferences, the section's own state, or returns a fixed value. Some settings are sent
 * as enum ordinals, so changing the order of those preference enums changes the numbers written.
 */
package de.pelmetra.bridgepal;

import de.pelmetra.preferences.BridgePalPreferences;
import de.pelmetra.preferences.BridgematePreferences;

import java.sql.Types;

public enum BridgePalSettings {
    SECTION("Section", Types.INTEGER) {
        @Override
        Object getValue(BridgePalSection section) {
            // The section number comes straight from the section object.
            return section.getSection();
        }
    },

    SHOW_RESULTS("ShowResults", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            // Results are shown only when the preference is on and the section is not a team
            // section; a team section always gets false.
            if (BridgePalPreferences.getShowResults() && !section.isTeamSection()) {
                return true;
            }
            return false;
        }
    },

    SHOW_PERCENTAGE("ShowPercentage", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getShowPercentage();
        }
    },

    LEAD_CARD("LeadCard", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getLeadCard();
        }
    },

    BM2_CONFIRM_NP("BM2ConfirmNP", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2ConfirmNP();
        }
    },

    BM2_NEXT_SEATINGS("BM2NextSeatings", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2NextSeatings();
        }
    },

    BM2_VALIDATE_LEAD_CARD("BM2ValidateLeadCard", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2ValidateLeadCard();
        }
    },

    BM2_SHOW_PLAYER_NAMES("BM2ShowPlayerNames", Types.INTEGER) {
        @Override
        Object getValue(BridgePalSection section) {
            BridgematePreferences.BM2ShowPlayerNamesMode mode = BridgePalPreferences.getBM2ShowPlayerNames();
            // The ordinal is written, so reordering BM2ShowPlayerNamesMode changes the stored
            // value.
            return mode.ordinal();
        }
    },

    BM2_GAME_SUMMARY("BM2GameSummary", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2GameSummary();
        }
    },

    BM2_RECORD_BIDDING("BM2RecordBidding", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            // Always false, whatever the preferences.
            return false;
        }
    },

    BM2_NUMBER_ENTRY_EACH_ROUND("BM2NumberEntryEachRound", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            // Always false, whatever the preferences.
            return false;
        }
    },

    BM2_VIEW_HAND_RECORD("BM2ViewHandRecord", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2ViewHandRecord();
        }
    },

    BM2_ENTER_HAND_RECORD("BM2EnterHandRecord", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBM2EnterHandRecord();
        }
    },

    BSOL_PLAY_HAND("BSOLPlayHand", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getBSOLPlayHand();
        }
    },

    DEAL_PRESET_HAND("DealPresetHand", Types.BOOLEAN) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getDealPresetHand();
        }
    },

    ENTER_RESULTS_METHOD("EnterResultsMethod", Types.INTEGER) {
        @Override
        Object getValue(BridgePalSection section) {
            return BridgePalPreferences.getEnterResultsMethod();
        }
    },

    BM2_NAME_SOURCE("BM2NameSource", Types.INTEGER) {
        @Override
        Object getValue(BridgePalSection section) {
            // Team LfdNr mode takes priority and gives 2; otherwise the player database preference
            // gives 3, and 0 is used when neither holds.
            return section.getExternalScoreSection().isTeamLfdNrModus() ? 2 : BridgePalPreferences.getUsePlayerDB() ? 3 : 0;
        }
    },

    BM2_RANKING("BM2Ranking", Types.INTEGER) {
        @Override
        Object getValue(BridgePalSection section) {
            // As with player names, the ranking mode is written as its enum ordinal.
            return BridgePalPreferences.getBM2Ranking().ordinal();
        }
    };

    /**
     * Name of the settings-table column that this constant fills.
     */
    private final String columnName;
    /**
     * A java.sql.Types code for that column: INTEGER or BOOLEAN among these constants.
     */
    private final int sqlType;

    private BridgePalSettings(String columnName, int sqlType) {
        this.columnName = columnName;
        this.sqlType = sqlType;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * Package-private and abstract; every constant gives its own body and may ignore the section.
     */
    abstract Object getValue(BridgePalSection section);
}
