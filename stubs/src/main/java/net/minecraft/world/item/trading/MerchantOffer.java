// Stand-in for Minecraft's MerchantOffer: the costs, the result and the limits of one trade.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result,
                            int maxUses, int xp, float priceMultiplier) {}
