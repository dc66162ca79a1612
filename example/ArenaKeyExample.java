// The start (example/): does the host's part, reading one player action a line from standard input.

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.nio.file.Path;

import com.fenlatia.skyarenaaccesskey.ModItems;

import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.registries.ForgeRegistries;

/** Starts the game in the folder named by the first argument (default: run) with one arena key in the player's hand. */
public final class ArenaKeyExample {
    private ArenaKeyExample() {
    }

    public static void main(String[] args) {
        ServerPlayer player = GameHost.start(Path.of(args.length > 0 ? args[0] : "run"));
        MinecraftServer server = player.m_20194_();
        player.m_150109_().m_36054_(new ItemStack(ModItems.ARENA_KEY.get()));
        System.out.println("In hand: " + player.m_21120_(InteractionHand.MAIN_HAND) + "; " + where(player));
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] words = in.nextLine().trim().split("\\s+");
            if (!words[0].isEmpty()) {
                System.out.println("> " + String.join(" ", words));
                ServerPlayer acting = player;
                int seen = acting.messages.size();
                player = act(server, player, words);
                acting.messages.subList(seen, acting.messages.size()).forEach(System.out::println);
                if (player != acting) {
                    player.messages.forEach(System.out::println);
                }
                System.out.println("  " + where(player));
            }
        }
    }

    private static ServerPlayer act(MinecraftServer server, ServerPlayer player, String[] words) {
        switch (words[0]) {
            case "use" -> server.useItem(player, InteractionHand.MAIN_HAND);
            case "click" -> server.useBlock(player, GameHost.ALTAR);
            case "kill" -> {
                for (Entity entity : player.m_284548_().m_8583_()) {
                    if (entity instanceof LivingEntity mob && mob.m_6084_() && mob.m_5647_() != null) {
                        System.out.println("  killed " + ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()) + kill(player, mob));
                    }
                }
            }
            case "tick" -> {
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    server.tick();
                }
            }
            case "die" -> player.m_6667_(new DamageSource(null));
            case "respawn" -> {
                return server.respawn(player);
            }
            case "toss" -> server.toss(player);
            case "logout" -> server.logout(player);
            case "give" -> player.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1])),
                    words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "difficulty" -> server.setDifficulty(Difficulty.valueOf(words[1].toUpperCase(Locale.ROOT)));
            case "loot" -> {
                LootParams params = new LootParams.Builder(player.m_284548_())
                        .m_287286_(LootContextParams.f_81460_, player.m_20182_()).m_287235_(LootContextParamSets.f_81411_);
                List<ItemStack> loot = server.m_278653_().m_278676_(new ResourceLocation(words[1])).m_287195_(params);
                System.out.println("  the chest held " + loot);
                loot.forEach(player.m_150109_()::m_36054_);
            }
            case "mob" -> {
                Entity mob = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(words[1])).create(player.m_9236_());
                mob.m_6021_(player.m_20185_() + 2.0D, player.m_20186_(), player.m_20189_());
                player.m_9236_().m_7967_(mob);
                System.out.println("  killed " + words[1] + kill(player, (LivingEntity) mob));
            }
            case "inv" -> {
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

    /** The player kills the mob; says what it dropped. */
    private static String kill(ServerPlayer player, LivingEntity mob) {
        List<Entity> before = new ArrayList<>();
        player.m_284548_().m_8583_().forEach(before::add);
        mob.m_6667_(new DamageSource(player));
        List<ItemStack> dropped = new ArrayList<>();
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (!before.contains(entity) && entity instanceof ItemEntity item) {
                dropped.add(item.m_32055_());
            }
        }
        return ", dropped " + dropped;
    }

    private static String where(ServerPlayer player) {
        return String.format(Locale.ROOT, "%s stands in %s at %.1f %.1f %.1f", player.m_6302_(),
                player.m_9236_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
    }
}
