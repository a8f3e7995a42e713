/*
 * Holds the suggestions for one keyword as a list of nested InfoEntity items, which is null until
 * something outside fills it. Each InfoEntity picks its own icon from associateType and prints as
 * type:name(uid).
 */
package com.elritix.cachebean.search.guid;

import java.util.List;

/** Search suggestions for a keyword. */
public class SRInfoBody {
    private List<InfoEntity> list;

    public List<InfoEntity> getList() {
        return list;
    }

    @Override
    public String toString() {
        // List.toString prints each item through InfoEntity.toString; a null list prints "null".
        return "SRInfoBody{list=" + list + "}";
    }

    /** One suggestion: a lodge (associateType HOMESTAY…), a city (CITY) or another place. */
    public static class InfoEntity {
        private String name;
        private String associateType;
        private int isSpeedRoom;
        private String destDesc;
        private String type_name;
        /**
         * These int fields read 0 when never filled, so 0 cannot be told apart from an absent
         * value.
         */
        private int uid;
        private int locId;
        private int destId;

        public String getName() {
            return name;
        }

        public String getAssociateType() {
            return associateType;
        }

        public int getIsSpeedRoom() {
            return isSpeedRoom;
        }

        public String getDestDesc() {
            return destDesc;
        }

        public String getType_name() {
            return type_name;
        }

        /** Icon for the kind of suggestion. */
        public int getType_img() {
            // Any value beginning with HOMESTAY gets the places icon; a null associateType fails
            // this test and the CITY test and gets the search icon.
            if (associateType != null && associateType.startsWith("HOMESTAY")) {
                return android.R.drawable.ic_menu_myplaces;
            }
            // Exact, case-sensitive match; calling equals on the literal keeps null from throwing.
            if ("CITY".equals(associateType)) {
                return android.R.drawable.ic_dialog_map;
            }
            // Fallback for every other or unknown kind.
            return android.R.drawable.ic_menu_search;
        }

        public int getUid() {
            return uid;
        }

        public int getLocId() {
            return locId;
        }

        public int getDestId() {
            return destId;
        }

        @Override
        public String toString() {
            // A null associateType or name prints as "null".
            return associateType + ":" + name + "(" + uid + ")";
        }
    }
}
