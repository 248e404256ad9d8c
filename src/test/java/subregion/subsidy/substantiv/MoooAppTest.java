/*
 * Drives the real app under Robolectric, from the manifest's launcher activity past its splash to
 * the detail screen, which is built from the intent that a list tap starts. Helpers tap a tab's
 * list, read the detail's views and run the download button until it is enabled again. Tests check
 * the splash and tabs, favourites kept in preferences, the ignored second tap, the download and
 * its failure, and the install hand-off.
 */
package subregion.subsidy.substantiv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app's jobs from its start: the manifest's launcher activity, then the detail screen that a list tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoooAppTest
{

    /**
     * Gives the cache directory, assets and package manager that the file and install checks
     * inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<sli6Pp6Er> controller;
    private sli6Pp6Er main;

    @Before
    public void moooStart() throws Exception
    {
        // Zeroing the last-open time before each launch lets the first tap of every test open a
        // mod, since a tap soon after another opens nothing.
        MOOO_McModApp.moooTime = 0;
        controller = MoooStart.moooStartMain();
        main = controller.get();
    }

    private ListView moooList(int frgId)
    {
        // The fragment's view is the list itself, so the cast holds.
        return (ListView) main.getSupportFragmentManager().findFragmentById(frgId).getView();
    }

    /** Taps a list's item and opens the detail screen with the intent that the tap started. */
    private s7nEa7kErs moooOpen(int frgId, int position)
    {
        // Reset again so that several opens within one test are not dropped as quick repeats.
        MOOO_McModApp.moooTime = 0;
        moooList(frgId).performItemClick(null, position, position);
        // If the tap had opened nothing, the started intent would be null. Building from this
        // intent carries the `selModIndex` extra into the detail screen.
        return Robolectric.buildActivity(s7nEa7kErs.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String moooText(s7nEa7kErs detail, int id)
    {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int moooFavRes(s7nEa7kErs detail)
    {
        // The icon is checked by the drawable resource it was created from, which tells the
        // favourite and non-favourite states apart.
        return shadowOf(((ImageView) detail.findViewById(R.id.mooo_fav)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the button of a mod's screen with the permission granted, until the button is enabled again. Returns the
     * label shown first after the tap.
     */
    private static String moooTapDownload(s7nEa7kErs detail) throws Exception
    {
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.mooo_install).performClick();
        // One idle runs the posted label change, so the label read next is the state shown right
        // after the tap.
        shadowOf(Looper.getMainLooper()).idle();
        String label = moooText(detail, R.id.mooo_install);
        // Up to 200 rounds of 10 ms real sleep give a background copy about two seconds of wall
        // time. Each round also advances the looper clock 200 ms so that posted updates run.
        for (int i = 0; i < 200 && !detail.findViewById(R.id.mooo_install).isEnabled(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return label;
    }

    /** Downloads a mod of the all-mods list until the label says install. */
    private s7nEa7kErs moooDownloaded(int position) throws Exception
    {
        s7nEa7kErs detail = moooOpen(R.id.mooo_frg_all, position);
        // The first label must be the downloading text, and the final one the install text.
        assertTrue(moooTapDownload(detail).contains(detail.getString(R.string.mooo_downloading)));
        assertEquals(detail.getString(R.string.mooo_install), moooText(detail, R.id.mooo_install));
        return detail;
    }

    @Test
    public void startShowsSplashCountingThenAllModsTab() throws Exception
    {
        sli6Pp6Er launched = MoooStart.moooLaunch().get();
        TextView percent = launched.findViewById(R.id.mooo_tv_app_load_prg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("0%", percent.getText().toString());
        assertEquals(View.VISIBLE, launched.findViewById(R.id.mooo_app_load_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("100%", percent.getText().toString());
        assertEquals(View.GONE, launched.findViewById(R.id.mooo_app_load_container).getVisibility());
        assertEquals(launched.getColor(R.color.mooo_menu_act_text_color), ((TextView) launched.findViewById(R.id.mooo_m_a_mods)).getCurrentTextColor());
        assertEquals(View.GONE, launched.findViewById(R.id.mooo_fl_fav_mods_container).getVisibility());
    }

    @Test
    public void allModsTabListsTheCatalogue()
    {
        ListView list = moooList(R.id.mooo_frg_all);
        // The catalogue assets hold three mods, and the last one is named Purple Mobs.
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(2, null, list);
        assertEquals("Purple Mobs", ((TextView) item.findViewById(R.id.mooo_item_name)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.mooo_item_image)).getDrawable());
    }

    @Test
    public void favouriteTabListsFavouritesAfterResumeAndOpensThemByCatalogueIndex() throws Exception
    {
        main.findViewById(R.id.mooo_m_f_mods).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.mooo_fl_all_mods_container).getVisibility());
        assertEquals(main.getColor(R.color.mooo_menu_act_text_color), ((TextView) main.findViewById(R.id.mooo_m_f_mods)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.mooo_menu_def_text_color), ((TextView) main.findViewById(R.id.mooo_m_a_mods)).getCurrentTextColor());
        // Favourites start empty because each test gets fresh preferences.
        assertEquals(0, moooList(R.id.mooo_frg_fav).getAdapter().getCount());
        moooOpen(R.id.mooo_frg_all, 1).findViewById(R.id.mooo_fav).performClick();
        // The favourites list is expected to show the new favourite only after this pause and
        // resume.
        controller.pause().resume();
        assertEquals(1, moooList(R.id.mooo_frg_fav).getAdapter().getCount());
        // Favourites position 0 must open catalogue index 1, which proves the tap maps through the
        // catalogue index.
        assertEquals("Orange Blocks", moooText(moooOpen(R.id.mooo_frg_fav, 0), R.id.mooo_name));
    }

    @Test
    public void secondTapWithinTwoSecondsOpensNothing()
    {
        moooList(R.id.mooo_frg_all).performItemClick(null, 0, 0);
        // The extra carries the catalogue index of the tapped row, here 0.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("selModIndex", -1));
        moooList(R.id.mooo_frg_all).performItemClick(null, 1, 1);
        // No reset happened between the taps, so the second tap falls within the window and starts
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheTappedModOrLayoutDefaultsAndBackCloses()
    {
        s7nEa7kErs detail = moooOpen(R.id.mooo_frg_all, 0);
        assertEquals("Stone Tools", moooText(detail, R.id.mooo_name));
        assertEquals("Adds a set of sturdy stone tools.", moooText(detail, R.id.mooo_desc));
        assertNotNull(((ImageView) detail.findViewById(R.id.mooo_image)).getDrawable());
        detail.findViewById(R.id.mooo_back).performClick();
        assertTrue(detail.isFinishing());
        // A detail screen started without an intent must show the layout's empty name and keep the
        // off icon even after a favourite tap.
        s7nEa7kErs empty = Robolectric.buildActivity(s7nEa7kErs.class).setup().get();
        empty.findViewById(R.id.mooo_fav).performClick();
        assertEquals("", moooText(empty, R.id.mooo_name));
        assertEquals(R.drawable.mooo_screen_fa_fals, moooFavRes(empty));
    }

    @Test
    public void favouriteTogglesAndLasts()
    {
        s7nEa7kErs detail = moooOpen(R.id.mooo_frg_all, 0);
        assertEquals(R.drawable.mooo_screen_fa_fals, moooFavRes(detail));
        detail.findViewById(R.id.mooo_fav).performClick();
        assertEquals(R.drawable.mooo_screen_fa_tru, moooFavRes(detail));
        s7nEa7kErs again = moooOpen(R.id.mooo_frg_all, 0);
        assertEquals(R.drawable.mooo_screen_fa_tru, moooFavRes(again));
        again.findViewById(R.id.mooo_fav).performClick();
        assertEquals(R.drawable.mooo_screen_fa_fals, moooFavRes(again));
        assertEquals(R.drawable.mooo_screen_fa_fals, moooFavRes(moooOpen(R.id.mooo_frg_all, 0)));
    }

    @Test
    public void downloadAsksForPermissionThenCopiesTheModFileIntoTheCache() throws Exception
    {
        s7nEa7kErs denied = moooOpen(R.id.mooo_frg_all, 2);
        denied.findViewById(R.id.mooo_install).performClick();
        // Without the grant the tap only requests the storage permission, with the activity's
        // request code.
        assertEquals(1234589, shadowOf(denied).getLastRequestedPermission().requestCode);
        // The copy is named after the mod's file field and placed in the cache directory.
        File copied = new File(app.getCacheDir(), "mooo_mod_3.mcpack");
        assertFalse(copied.exists());
        moooDownloaded(2);
        // The copy must match byte for byte the asset in the `s8hU8fFle` folder.
        assertArrayEquals(app.getAssets().open("s8hU8fFle/mooo_mod_3.mcpack").readAllBytes(), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void failedCopyDropsTheOldFileAndOffersTheDownloadAgain() throws Exception
    {
        // A fourth mod, at index 3, whose file has no asset, so the copy must fail.
        MOOO_McModApp.moooMOOOMcMods.add(new MOOO_McMod("Lost Mod", "Its file is missing.", "mooo_img/mooo_mod_1.png", "mooo_mod_lost.mcpack"));
        File old = new File(app.getCacheDir(), "mooo_mod_lost.mcpack");
        // A stale one-byte file must be deleted by the failed copy.
        Files.write(old.toPath(), new byte[]{1});
        s7nEa7kErs detail = Robolectric.buildActivity(s7nEa7kErs.class, new Intent(app, s7nEa7kErs.class).putExtra("selModIndex", 3)).setup().get();
        moooTapDownload(detail);
        assertFalse(old.exists());
        assertTrue(detail.findViewById(R.id.mooo_install).isEnabled());
        assertEquals(detail.getString(R.string.mooo_download), moooText(detail, R.id.mooo_install));
    }

    @Test
    public void installOpensTheStoreWithoutTheGameElseHandsTheFileToIt() throws Exception
    {
        s7nEa7kErs detail = moooDownloaded(1);
        detail.findViewById(R.id.mooo_install).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Without the game installed, the install tap opens a store page with the game's package
        // as the `id` query parameter.
        assertEquals("com.mojang.minecraftpe", store.getData().getQueryParameter("id"));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        // Registering the package switches the same button to the hand-off branch.
        shadowOf(app.getPackageManager()).installPackage(game);
        detail.findViewById(R.id.mooo_install).performClick();
        Intent handed = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe.MainActivity", handed.getComponent().getClassName());
        // The file goes out as a content URI under the app's provider authority, ending in the
        // copied file's name.
        assertEquals("subregion.subsidy.substantiv.moooProvider", handed.getData().getAuthority());
        assertTrue(handed.getData().getPath().endsWith("/mooo_mod_2.mcpack"));
        // The flags must be exactly the read grant.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, handed.getFlags());
    }
}
