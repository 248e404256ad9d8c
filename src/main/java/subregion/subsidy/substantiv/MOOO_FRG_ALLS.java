/*
 * Shows mods of the shared catalogue `MOOO_McModApp.moooMOOOMcMods` as a list whose view is a
 * `ListView` built in code. `moooUpdLvAdp` builds a fresh adapter from the mods that `moooShows`
 * accepts, so a subclass changes the tab's contents by overriding that one method. It needs
 * `getView()` to exist, so it only works after `onCreateView`. A tap maps the tapped item back to
 * its catalogue index and hands that index to the host activity, which must be a `sli6Pp6Er`.
 */
package subregion.subsidy.substantiv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The all-mods tab: a list of every mod of the catalogue. A tap opens the mod on the detail screen.
 */
public class MOOO_FRG_ALLS extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment's whole view is this list, which is why `moooUpdLvAdp` can cast `getView()`
        // straight to `ListView`.
        ListView moooLv = new ListView(inflater.getContext());
        moooLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ((sli6Pp6Er) getActivity()).moooShPreviewActivity(MOOO_McModApp.moooMOOOMcMods.indexOf(parent.getItemAtPosition(position)));
            }
        });
        return moooLv;
    }

    /**
     * Whether this tab lists that mod.
     */
    protected boolean moooShows(MOOO_McMod moooMod)
    {
        // The base tab accepts every mod, and the favourites tab narrows this.
        return true;
    }

    public void moooUpdLvAdp()
    {
        // A new list on each call lets the tab pick up changed favourites.
        ArrayList<MOOO_McMod> moooMods = new ArrayList<>();
        for (MOOO_McMod moooMod : MOOO_McModApp.moooMOOOMcMods)
        {
            if (moooShows(moooMod))
                moooMods.add(moooMod);
        }
        ((ListView) getView()).setAdapter(new ArrayAdapter<MOOO_McMod>(getContext(), R.layout.mooo_item, moooMods)
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A recycled row is reused as it is, and only a missing one is inflated, without
                // attaching it to `parent`.
                View moooItem = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.mooo_item, parent, false);
                ((TextView) moooItem.findViewById(R.id.mooo_item_name)).setText(getItem(position).getMoooName());
                ((ImageView) moooItem.findViewById(R.id.mooo_item_image)).setImageDrawable(MOOO_McModApp.moooGetBitmapAsset(getContext(), getItem(position).getMoooImage()));
                return moooItem;
            }
        });
    }
}
