// Stand-in for Minecraft's FoodData: food level (0-20) and saturation.
package net.minecraft.world.food;

public class FoodData {

    private int foodLevel = 20;
    private float saturationLevel = 5;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public float getSaturationLevel() { return saturationLevel; }

    public boolean needsFood() {
        return foodLevel < 20;
    }

    /** Saturation gains nutrition x modifier x 2; food is capped at 20 and saturation at the food level. */
    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturationLevel = Math.min(foodLevel, saturationLevel + nutrition * saturationModifier * 2.0f);
    }
}
