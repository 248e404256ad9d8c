package subregion.subsidy.substantiv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The favourites: a mod is one while the key "mooodsPrefs" + name + "mooodsPrefs" is stored.
 */
public class MOOO_PREFERENCES
{

    public static SharedPreferences mooo_load(Context context)
    {
        return context.getSharedPreferences("mooodsPrefs", Context.MODE_PRIVATE);
    }

    public static void mooo_add(String moooName, Context context)
    {
        mooo_load(context).edit().putBoolean("mooodsPrefs" + moooName + "mooodsPrefs", true).apply();
    }

    public static void mooo_rem(String moooName, Context context)
    {
        mooo_load(context).edit().remove("mooodsPrefs" + moooName + "mooodsPrefs").apply();
    }
}
