/*
 * Keeps a process-wide map from folder id to granted rights and answers rights queries from it; a
 * folder missing from the map counts as fully granted.
 */
package ru.pelraro.access.grants;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.glasha.domain.enums.GrantsEnum;

/**
 * Answers whether the user holds a right on a folder. A folder shared with restricted access has
 * the set of rights given for it; every other folder is the user's own, with every right.
 */
public final class GrantsChecker {

    private static final Map<Long, Set<GrantsEnum>> RESTRICTED_FOLDERS = new ConcurrentHashMap<>();

    private GrantsChecker() {
    }

    /** Records the rights the user holds on a restricted folder. */
    public static void setGrants(long folderId, Set<GrantsEnum> grants) {
        // EnumSet.copyOf throws on an empty collection that isn't an EnumSet, hence the noneOf
        // branch. An empty set still marks the folder restricted: setGrants(7, emptySet) makes
        // check(7, MOVE) false and isRestricted(7) true.
        RESTRICTED_FOLDERS.put(folderId, grants.isEmpty() ? EnumSet.noneOf(GrantsEnum.class) : EnumSet.copyOf(grants));
    }

    /** Whether the user may move mails out of the folder. */
    public static boolean checkFolder(long folderId) {
        return check(folderId, GrantsEnum.MOVE);
    }

    /** Whether the folder is a restricted one (shared with some rights only). */
    public static boolean isRestricted(long folderId) {
        return RESTRICTED_FOLDERS.containsKey(folderId);
    }

    public static boolean check(long folderId, GrantsEnum grant) {
        Set<GrantsEnum> grants = RESTRICTED_FOLDERS.get(folderId);
        // With no entry every right is granted, so check(8, MOVE) is true when folder 8 was never
        // set.
        return grants == null || grants.contains(grant);
    }
}
