// Stand-in for Minecraft's VillagerTrades: a trade listing makes an offer for a trader.
package net.minecraft.world.entity.npc;

import java.util.Random;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public final class VillagerTrades {

    private VillagerTrades() {}

    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, Random random);
    }
}
