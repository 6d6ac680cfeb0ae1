// Stand-in for Minecraft's Player: inventory-backed equipment, food, abilities, game mode, messages.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    private Component lastMessage;

    public Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
    }

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }

    /**
     * Only the mode changes, while Minecraft also updates abilities such as flight, so flying
     * stays as it was set.
     */
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Main hand is the selected hotbar slot; feet, legs, chest and head are 36-39, offhand 40. */
    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> 40;
        };
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slotIndex(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slotIndex(slot), stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // Only the latest message is kept, for reading back through getLastMessage, and nothing is
        // sent.
        lastMessage = message;
    }

    public Component getLastMessage() {
        return lastMessage;
    }

    /** There is no sound device. */
    public void playSound(SoundEvent sound, float volume, float pitch) {}
}
