package subregion.subsidy.substantiv;

/**
 * The favourites tab: the same list, with only the mods that MOOO_PREFERENCES holds.
 */
public class MOOO_FRG_FAVS extends MOOO_FRG_ALLS
{

    @Override
    protected boolean moooShows(MOOO_McMod moooMod)
    {
        return MOOO_PREFERENCES.mooo_load(getContext()).contains("mooodsPrefs" + moooMod.getMoooName() + "mooodsPrefs");
    }
}
