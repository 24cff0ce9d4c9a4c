// Stand-in of the Bukkit API's Command, not the real one: the command handed to an executor.
package org.bukkit.command;

public class Command {
}
