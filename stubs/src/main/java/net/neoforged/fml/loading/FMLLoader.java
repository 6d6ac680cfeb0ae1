// Stand-in for FML's FMLLoader: the dist the game was started as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {

    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLLoader() {}

    public static Dist getDist() { return dist; }
    public static void setDist(Dist dist) { FMLLoader.dist = dist; }
}
