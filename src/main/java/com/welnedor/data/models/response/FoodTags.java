/*
 * Maps short tag codes to a display label and an Android drawable resource id from R. Multi-word
 * labels contain a newline between their words.
 */
package com.welnedor.data.models.response;

import com.welnedor.R;

public enum FoodTags {
    M_S("Spicy", R.drawable.ic_spicy),
    S_F("Sugar\nFree", R.drawable.icn_sugar_free),
    C_D("Contains\nDairy", R.drawable.icn_dairy),
    V_S("Very\nSpicy", R.drawable.icn_very_spicy),
    C_N("Contains\nNuts", R.drawable.icn_contains_nuts),
    G_F("Gluten\nFree", R.drawable.icn_gluten_free),
    C_S("Contains\nSoy", R.drawable.icn_contains_soy);
    /**
     * getName returns this label, not the enum constant name: S_F.getName() is "Sugar\nFree",
     * while S_F.name() is "S_F".
     */
    private String name ;
    private int image;

    FoodTags(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
