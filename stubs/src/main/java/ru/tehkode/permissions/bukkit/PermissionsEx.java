// Stand-in of PermissionsEx's plugin class, not the real one: the door to its PermissionManager.
package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx {
    private static final PermissionManager MANAGER = new PermissionManager();

    public static PermissionManager getPermissionManager() {
        return MANAGER;
    }
}
