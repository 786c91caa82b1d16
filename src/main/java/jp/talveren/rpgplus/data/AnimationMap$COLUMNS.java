package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * The columnName is the database column. fileName is a second name for each column, and VERSION
 * has an empty one.
 */
public enum AnimationMap$COLUMNS implements ColumnDefinition {
            ID("_id", "id"),
            TARGET_ACTION("targetAction", "target_action"),
            PLAYER_ACTION("playerAction", "player_action"),
            PLAYER_SOUND("playerSound", "player_sound"),
            TARGET_SOUND("targetSound", "target_sound"),
            ACTION_DISTANCE("actionDistance", "action_distance"),
            ANIMATION_TYPE("animationType", "animation_type"),
            /**
             * Keep this constant last and keep the order in line with PROJECTION, because getIndex
             * depends on the ordinal.
             */
            VERSION("version", "");

            private final String columnName;

            private final String fileName;

            AnimationMap$COLUMNS(String columnName, String fileName) {
                this.columnName = columnName;
                this.fileName = fileName;
            }

            @Override
            public int getIndex() {
                // Reordering the constants changes every index.
                return ordinal();
            }

            @Override
            public String getColumnName() {
                return columnName;
            }

            @Override
            public String getFileName() {
                return fileName;
            }
        }
