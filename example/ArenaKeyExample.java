// The start (example/): the game in folder run/ (or the first argument), one arena key in hand, player actions from stdin.

import java.nio.file.Path;
import java.util.*;

import com.fenlatia.skyarenaaccesskey.ModItems;
import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArenaKeyExample {
    private ArenaKeyExample() {
    }

    /**
     * Each nonblank stdin line is one action, run by act against the current player. The variable
     * player is reassigned after every action because respawn hands back a different ServerPlayer,
     * and later actions must go to that one.
     */
    public static void main(String[] args) {
        ServerPlayer player = GameHost.start(Path.of(args.length > 0 ? args[0] : "run"));
        MinecraftServer server = player.m_20194_();
        // In this host the inventory starts empty and f_35977_ is 0, so the key lands in slot 0.
        // That is the slot m_21120_ returns for the main hand, which is why a first "use" reaches
        // the key.
        player.m_150109_().m_36054_(new ItemStack(ModItems.ARENA_KEY.get()));
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] words = in.nextLine().trim().split("\\s+");
            // A blank line trims to "" and splits to [""], so words[0] is empty and the line is
            // skipped without being echoed.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + String.join(" ", words));
            ServerPlayer acting = player;
            // Only messages added during this action are printed, so the count taken beforehand
            // marks where the new ones start.
            int seen = acting.messages.size();
            player = act(server, player, words);
            acting.messages.subList(seen, acting.messages.size()).forEach(System.out::println);
            // After a respawn the new player's list holds only messages from this action, so all
            // of it is printed after the old player's tail.
            if (player != acting) {
                player.messages.forEach(System.out::println);
            }
            // Locale.ROOT keeps the decimal mark a dot whatever the machine's locale.
            System.out.printf(Locale.ROOT, "  %s at %.1f %.1f %.1f%n", player.m_9236_().m_46472_().m_135782_(),
                    player.m_20185_(), player.m_20186_(), player.m_20189_());
        }
    }

    private static ServerPlayer act(MinecraftServer server, ServerPlayer player, String[] words) {
        // A trailing word of digits is the count, otherwise 1. For example, "tick 20" gives 20,
        // "give minecraft:stone 3" gives 3 and "give minecraft:stone" gives 1. A digit string
        // beyond int range makes parseInt throw.
        int count = words.length > 1 && words[words.length - 1].matches("\\d+") ? Integer.parseInt(words[words.length - 1]) : 1;
        switch (words[0]) {
            case "use" -> server.useItem(player, InteractionHand.MAIN_HAND);
            case "click" -> server.useBlock(player, GameHost.ALTAR);
            case "kill" -> {
                // Only living, alive entities with a non-null team are killed; the player has no
                // team unless one is set. The loop walks the copy that m_8583_ returns here, so
                // entities removed by m_6667_ mid-loop do not disturb it.
                for (Entity entity : player.m_284548_().m_8583_()) {
                    if (entity instanceof LivingEntity mob && mob.m_6084_() && mob.m_5647_() != null) {
                        // A DamageSource built from the player credits the kill to the player,
                        // while "die" below passes null for no attacker.
                        mob.m_6667_(new DamageSource(player));
                        System.out.println("  killed " + ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()));
                    }
                }
            }
            // For example, "tick 20" runs 20 server ticks, which advances item cooldowns and posts
            // the player tick event 20 times.
            case "tick" -> {
                for (int tick = 0; tick < count; tick++) {
                    server.tick();
                }
            }
            case "die" -> player.m_6667_(new DamageSource(null));
            case "respawn" -> {
                // The only action whose result can replace the player; every other branch falls
                // through to return the same one.
                return server.respawn(player);
            }
            case "toss" -> server.toss(player);
            case "logout" -> server.logout(player);
            // The count becomes the stack size, and m_36054_ spreads it over slots 0 to 35.
            case "give" -> player.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1])), count));
            case "difficulty" -> server.setDifficulty(Difficulty.valueOf(words[1].toUpperCase(Locale.ROOT)));
            case "loot" -> {
                // Rolls the loot table named by words[1] at the player's position, prints it and
                // adds each stack. The boolean from m_36054_ is ignored, so whatever does not fit
                // goes nowhere.
                LootParams params = new LootParams.Builder(player.m_284548_())
                        .m_287286_(LootContextParams.f_81460_, player.m_20182_()).m_287235_(LootContextParamSets.f_81411_);
                List<ItemStack> loot = server.m_278653_().m_278676_(new ResourceLocation(words[1])).m_287195_(params);
                System.out.println("  the chest held " + loot);
                loot.forEach(player.m_150109_()::m_36054_);
            }
            case "mob" -> {
                Entity mob = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(words[1])).create(player.m_9236_());
                // The entities present before the spawn are recorded so that only item entities
                // appearing afterward are reported as this mob's drops.
                List<Entity> before = new ArrayList<>();
                player.m_284548_().m_8583_().forEach(before::add);
                // The mob is spawned and killed at once by the player, and the cast throws
                // ClassCastException for a type that is not living. In this host a mob's own death
                // loot is empty, so any drops printed come from LivingDropsEvent listeners.
                player.m_9236_().m_7967_(mob);
                ((LivingEntity) mob).m_6667_(new DamageSource(player));
                for (Entity entity : player.m_284548_().m_8583_()) {
                    if (!before.contains(entity) && entity instanceof ItemEntity item) {
                        System.out.println("  it dropped " + item.m_32055_());
                    }
                }
            }
            case "inv" -> {
                // Walks all 41 slots, so armour and offhand contents are listed too, and empty
                // slots are skipped.
                for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                    if (!player.m_150109_().m_8020_(slot).m_41619_()) {
                        System.out.println("  slot " + slot + ": " + player.m_150109_().m_8020_(slot));
                    }
                }
            }
            default -> System.out.println("  unknown action");
        }
        return player;
    }
}
