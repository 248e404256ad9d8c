package subregion.subsidy.substantiv;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Application class: loads the mod catalogue from the assets file mooo_mods.json when the app starts.
 */
public class MOOO_McModApp extends Application
{

    public static ArrayList<MOOO_McMod> moooMOOOMcMods;
    /** When sli6Pp6Er last opened a mod, in ms. */
    public static long moooTime = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        moooMOOOMcMods = new ArrayList<>();
        try
        {
            InputStream moooInput = getAssets().open("mooo_mods.json");
            JSONArray moooJson = new JSONArray(new Scanner(moooInput, "UTF-8").useDelimiter("\\A").next());
            moooInput.close();
            for (int i = 0; i < moooJson.length(); i++)
            {
                JSONObject moooMod = moooJson.getJSONObject(i);
                moooMOOOMcMods.add(new MOOO_McMod(moooMod.getString("name"), moooMod.getString("desc"), moooMod.getString("image"), moooMod.getString("file")));
            }
        } catch (Exception e)
        {
            Log.d("MOOO_McModApp", "catalogue " + e.toString());
        }
    }

    /**
     * The image at that assets path, or null when it cannot be read.
     */
    public static Drawable moooGetBitmapAsset(Context context, String moooPath)
    {
        try
        {
            InputStream moooInput = context.getAssets().open(moooPath);
            Drawable moooDrawable = Drawable.createFromStream(moooInput, moooPath);
            moooInput.close();
            return moooDrawable;
        } catch (Exception e)
        {
            return null;
        }
    }
}
