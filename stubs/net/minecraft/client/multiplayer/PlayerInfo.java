// Stand-in for Minecraft's PlayerInfo: a player's entry in the tab list, with its latency.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
    private final int latency;

    public PlayerInfo(int latency) { this.latency = latency; }

    public int getLatency() { return latency; }
}
