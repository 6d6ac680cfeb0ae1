// Stand-in for NeoForge's LootModifier: applies doApply when every condition passes; codecStart reads "conditions".
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootModifier> RecordCodecBuilder<T, LootItemCondition[]> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        // Ignores instance and parses the JSON object directly, a missing "conditions" key meaning
        // none; NeoForge decodes this field through its loot-condition codec.
        return new RecordCodecBuilder<>(json -> {
            JsonArray list = json.has("conditions") ? json.getAsJsonArray("conditions") : new JsonArray();
            LootItemCondition[] conditions = new LootItemCondition[list.size()];
            for (int i = 0; i < conditions.length; i++) conditions[i] = LootItemCondition.fromJson(list.get(i).getAsJsonObject());
            return conditions;
        });
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return generatedLoot;
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
