/*
 * Immutable value for one home: its name, the server it belongs to, the world name, and the
 * position with yaw and pitch. DatabaseManager builds it from either home table. TeleportManager
 * reads it to choose between a local teleport and a server switch, and to build the Location.
 */
package dev.jalmeren.model;

/**
 * Ein gespeichertes Home: Name, Server im BungeeCord-Netzwerk, Welt und Position.
 */
public class Home {

    private final String name;
    private final String serverName;
    private final String worldName;
    private final double x, y, z;
    private final float yaw, pitch;

    public Home(String name, String serverName, String worldName,
                double x, double y, double z, float yaw, float pitch) {
        this.name = name;
        this.serverName = serverName;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public String getName() { return name; }
    public String getServerName() { return serverName; }
    public String getWorldName() { return worldName; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
