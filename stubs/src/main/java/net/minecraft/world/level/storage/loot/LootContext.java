// Stand-in for Minecraft's LootContext: the level, its random and the id of the table being rolled.
package net.minecraft.world.level.storage.loot;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class LootContext {

    private final ServerLevel level;
    private final ResourceLocation queriedLootTableId;

    public LootContext(ServerLevel level, ResourceLocation queriedLootTableId) {
        this.level = level;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() { return level; }
    public Random getRandom() { return level.random; }
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
