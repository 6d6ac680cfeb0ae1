// Stand-in for Minecraft's LivingEntity: health, effects by type and equipment by slot.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {

    private float health = 20;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.min(health, getMaxHealth()); }
    public float getMaxHealth() { return 20; }

    @Override
    public boolean isAlive() { return health > 0; }

    public void heal(float amount) {
        setHealth(health + amount);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (amount <= 0 || !isAlive()) return false;
        // Health drops by the full amount, with no armour, resistance or post-hit invulnerability
        // as in Minecraft.
        health = Math.max(0, health - amount);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Any present instance is replaced outright, while Minecraft merges them, keeping the
        // higher amplifier or longer duration.
        effects.put(effect.effect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public boolean hasItemInSlot(EquipmentSlot slot) {
        return !getItemBySlot(slot).isEmpty();
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
}
