// Stand-in for Minecraft's ItemStack: an item, a count, damage, enchantments and a book's stored enchantments.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private final ItemEnchantments enchantments = new ItemEnchantments();
    private final ItemEnchantments storedEnchantments = new ItemEnchantments();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return item.maxStackSize; }

    public boolean isDamageableItem() { return item.maxDamage > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int damage) { this.damage = Math.max(0, damage); }

    /** Wears the stack; once its damage reaches the max it breaks and the stack is emptied. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Entity and slot are ignored, so creative players' stacks still wear, Unbreaking has no
        // effect, and no break sound plays, unlike Minecraft.
        if (!isDamageableItem()) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            shrink(1);
            damage = 0;
        }
    }

    /** A pickaxe harvests every block; a block that needs no tool drops for any item. */
    public boolean isCorrectToolForDrops(BlockState state) {
        return item.pickaxe || !state.requiresCorrectToolForDrops();
    }

    /** Keeps the higher of the present and the given level; an enchanted book stores it instead. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments target = item == Items.ENCHANTED_BOOK ? storedEnchantments : enchantments;
        target.set(enchantment, Math.max(level, target.getLevel(enchantment)));
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        // Only stored enchantments (books only) and food are answered, and every other type,
        // ENCHANTMENTS included, gives null, while Minecraft returns whatever component the stack
        // holds.
        if (type == DataComponents.STORED_ENCHANTMENTS) return item == Items.ENCHANTED_BOOK ? (T) storedEnchantments : null;
        return type == DataComponents.FOOD ? (T) item.food : null;
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments.setAll(enchantments);
        copy.storedEnchantments.setAll(storedEnchantments);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.damage == b.damage && a.enchantments.equals(b.enchantments)
                && a.storedEnchantments.equals(b.storedEnchantments);
    }
}
