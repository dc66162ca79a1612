// Sky Arena stand-in (stubs/).
package net.jrdemiurge.skyarena.config;

import java.util.LinkedHashMap;

public class MobGroup {
    public double squadSpawnChance;
    public int squadSpawnSize = 1;
    public double statMultiplierCoefficient = 1.0D;
    public double mobSpawnChance = 1.0D;
    public LinkedHashMap<String, Integer> mobValues = new LinkedHashMap<>();
}
