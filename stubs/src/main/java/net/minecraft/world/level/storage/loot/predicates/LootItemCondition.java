// Stand-in for Minecraft's LootItemCondition: a test on a loot roll, read from its JSON
// ("minecraft:any_of" and "neoforge:loot_table_id" are the kinds known here).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {

    static LootItemCondition fromJson(JsonObject json) {
        String kind = json.get("condition").getAsString();
        switch (kind) {
            case "minecraft:any_of" -> {
                List<LootItemCondition> terms = new ArrayList<>();
                for (JsonElement term : json.getAsJsonArray("terms")) terms.add(fromJson(term.getAsJsonObject()));
                return context -> terms.stream().anyMatch(t -> t.test(context));
            }
            case "neoforge:loot_table_id" -> {
                ResourceLocation id = ResourceLocation.parse(json.get("loot_table_id").getAsString());
                return context -> id.equals(context.getQueriedLootTableId());
            }
            // Any other condition type throws here, though Minecraft and NeoForge define many
            // more, such as random_chance and match_tool.
            default -> throw new IllegalArgumentException("Unknown loot condition: " + kind);
        }
    }
}
