// Stand-in of PermissionsEx's PermissionManager, not the real one: answers from the permissions
// that the stand-in server gave the player when it joined.
package ru.tehkode.permissions;

import org.bukkit.entity.Player;

public class PermissionManager {
    public boolean has(Player player, String permission) {
        return player.hasPermission(permission);
    }
}
