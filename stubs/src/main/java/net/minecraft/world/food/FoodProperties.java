// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.food;

/** What eating an item gives. Only nutrition and saturation are modelled. */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;

    FoodProperties(int nutrition, float saturationModifier) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
    }

    public int m_38744_() { return nutrition; }
    public int getNutrition() { return m_38744_(); }

    public float m_38745_() { return saturationModifier; }
    public float getSaturationModifier() { return m_38745_(); }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder nutrition(int nutrition) { return m_38760_(nutrition); }

        public Builder m_38758_(float saturation) { this.saturationModifier = saturation; return this; }
        public Builder saturationMod(float saturation) { return m_38758_(saturation); }

        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier); }
        public FoodProperties build() { return m_38767_(); }
    }
}
