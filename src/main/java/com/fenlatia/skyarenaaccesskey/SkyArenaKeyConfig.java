/*
 * Defines a Forge config spec with one arena_key section that holds two drop chances and a
 * structure search radius; the static block fills the public value handles and then builds SPEC
 * from the same builder.
 */
package com.fenlatia.skyarenaaccesskey;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SkyArenaKeyConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue CHEST_CHANCE;
    public static final ForgeConfigSpec.DoubleValue HOSTILE_MOB_CHANCE;
    public static final ForgeConfigSpec.IntValue STRUCTURE_SEARCH_RADIUS_CHUNKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Keys defined until the matching pop are nested under arena_key, for example
        // arena_key.chestChance.
        builder.push("arena_key");

        CHEST_CHANCE = builder
                .comment("Chance that an eligible generated structure chest adds one Sky Arena Key. Village and easy chest tables are excluded.")
                .defineInRange("chestChance", 0.08D, 0.0D, 1.0D);

        HOSTILE_MOB_CHANCE = builder
                .comment("Chance that a hostile mob killed by a player drops one Sky Arena Key. Arena wave mobs are excluded.")
                .defineInRange("hostileMobDropChance", 0.01D, 0.0D, 1.0D);

        // Values outside 16 to 512 chunks are rejected and replaced with the default of 128.
        STRUCTURE_SEARCH_RADIUS_CHUNKS = builder
                .comment("Maximum chunk radius used to locate a generated Sky Arena structure.")
                .defineInRange("structureSearchRadiusChunks", 128, 16, 512);

        // Closes the section before build, so the spec holds only the three keys above.
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Private, so the class serves only as a holder of static config values.
     */
    private SkyArenaKeyConfig() {
    }
}
