// Stand-in for the host (Minecraft): a player's hunger.
package net.minecraft.world.food;

public final class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0f;

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /**
     * The game's FoodData has no such toString.
     */
    @Override
    public String toString() {
        return foodLevel + "/" + saturation;
    }
}
