// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.config;

public class WaveMob {
    public String type;
    public int count = 1;
}
