/*
 * Holds one permission grant (a permission, an id and an int type) and offers static lookups that
 * answer read or write questions over a collection of such grants. Each lookup throws
 * IllegalArgumentException for a null id, treats a null collection as having no entries, and
 * matches ids and permissions with == rather than equals. The plain checks return false when
 * nothing matches, while the DefaultYes variants return true. equals and hashCode compare only
 * permission and id.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.AccessMappingPermission;

import java.io.Serializable;
import java.util.Collection;

public class AccessMapping implements Serializable {
    public static final long serialVersionUID = 8971602027821960793L;
    public AccessMappingPermission permission;
    public AccessMappingId id;
    /**
     * Only the three-argument write checks read this value, and equals and hashCode leave it out.
     */
    public int type;

    public AccessMappingPermission getPermission() {
        return permission;
    }

    public void setPermission(AccessMappingPermission permission) {
        this.permission = permission;
    }

    public AccessMappingId getId() {
        return id;
    }

    public void setId(AccessMappingId id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns true at the first entry with the same id holding READ or WRITE, so a write grant
     * also counts as read; for example, a single entry {X, WRITE} answers true for X.
     */
    public static boolean hasReadPermission(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id) {
                    if (AccessMappingPermission.READ == accessMapping.permission
                            || AccessMappingPermission.WRITE == accessMapping.permission) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Id, WRITE and type must all match on a single entry; an entry {X, WRITE, type 1} asked about
     * type 2 gives false.
     */
    public static boolean hasWritePermission(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId, final int type
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id && AccessMappingPermission.WRITE == accessMapping.permission && type == accessMapping.type) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The result is inverted: every entry is scanned, and the first one with the same id and type
     * whose permission is not WRITE (a null permission included) forces false. For example, [{X,
     * WRITE, 1}, {X, READ, 1}] gives false for type 1 and true for type 2.
     */
    public static boolean hasWritePermissionDefaultYes(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId , final int type
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id && accessMapping.type == type
                        && AccessMappingPermission.WRITE != accessMapping.permission) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Ignores type, so any entry with the id and WRITE is enough.
     */
    public static boolean hasWritePermission(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id && AccessMappingPermission.WRITE == accessMapping.permission) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the first entry with the id decides, so the collection's iteration order matters; [{X,
     * READ}, {X, WRITE}] gives false here, while the two-argument hasWritePermission gives true.
     */
    public static boolean hasWritePermissionDefaultYes(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id) {
                    return (AccessMappingPermission.WRITE == accessMapping.permission);
                }
            }
        }

        return true;
    }

    /**
     * Matches on id alone, whatever the permission, even null.
     */
    public static boolean containsPermission(
            final Collection<AccessMapping> accessMappings,
            final AccessMappingId accessId
    ) {
        if (accessId == null) {
            throw new IllegalArgumentException("accessId == null");
        }

        if (accessMappings != null) {
            for (AccessMapping accessMapping : accessMappings) {
                if (accessId == accessMapping.id) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        // The exact class check makes a subclass instance never equal to an AccessMapping.
        if (other == null || AccessMapping.class != other.getClass()) {
            return false;
        }

        AccessMapping that = (AccessMapping) other;

        if (permission != that.permission) {
            return false;
        }
        // Because type is not compared, two grants that differ only in type are equal and collapse
        // to one in a hash set.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0 and each field folded in with
        // the usual multiplier of 31.
        int result = permission != null ? permission.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
