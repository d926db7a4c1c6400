// Stand-in for the Paper API: a player's profile; it has no game profile of the real server to build.
package org.bukkit.profile;

public class PlayerProfile {

    public PlayerProfile(String name) {}
}
