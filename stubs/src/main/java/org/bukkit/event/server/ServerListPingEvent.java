// Stand-in of the Bukkit API's ServerListPingEvent, not the real one: a client asks for the
// server list entry; the MOTD that the handlers leave is the one shown.
package org.bukkit.event.server;

public class ServerListPingEvent {
    private String motd;

    public ServerListPingEvent(String motd) {
        this.motd = motd;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }
}
