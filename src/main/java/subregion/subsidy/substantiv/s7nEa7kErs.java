/*
 * Shows one mod's details and lets the user mark it as a favourite and install it; the mod is
 * picked by the "selModIndex" extra from the shared mod list. The install button's text decides
 * what a click does. While the text is not the install string, a click deletes any cached copy,
 * starts the dot animation and runs CopyFromAssetsTask to copy the mod's asset into the cache
 * directory. Once the copy has returned a file and the animation has passed ten ticks, the button
 * reads the install string, and a click hands the cached file to the game's main activity. Storage
 * write permission is checked before either branch runs.
 */
package subregion.subsidy.substantiv;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class s7nEa7kErs extends AppCompatActivity
{

    ShapeableImageView modImage;
    TextView nameText, descText, installButton;
    ImageView favIcon, navBack;
    /**
     * Set in onCreate from the shared mod list and stays null when no valid index was passed.
     */
    MOOO_McMod currentMod = null;
    private Intent launchIntent;
    private Handler handler = new Handler();
    /**
     * Counts animation ticks for the whole life of the activity; its value modulo 3 picks how many
     * dots pad each side of the label.
     */
    private int animStepIndex = 0;
    /**
     * Output stream and 1024-byte buffer used by the background copy, held on the activity rather
     * than on the task.
     */
    private OutputStream mcModOutput;
    private byte[] copyBuffer = new byte[1024];
    /**
     * mcPath is set by the task to the destination directory; downloadingLabel is read once in
     * onCreate.
     */
    private String mcPath, downloadingLabel;
    /**
     * Set only by onPostExecute on success, and read by the animation to decide when to stop.
     */
    private boolean copyFileOk = false;
    /**
     * Button animation that ticks every 200 ms. It stops only when more than 10 ticks have passed
     * (about 2 s) and the copy has succeeded. If the copy fails, onPostExecute removes it and
     * offers the download again.
     */
    private final Runnable downloadProgress = new Runnable()
    {

        public void run()
        {
            animStepIndex++;
            // For example, if the copy finishes at tick 4, the button still animates until tick
            // 11, about 2 s after the download began.
            if (animStepIndex > 10 && copyFileOk)
            {
                handler.removeCallbacks(downloadProgress);
                installButton.setEnabled(true);
                installButton.setText(R.string.mooo_install);
            } else
            {
                SpannableString spannableString;
                // Leading dots are painted transparent so they fill the same width as the visible
                // trailing dots. The label stays put while one to three trailing dots cycle; for
                // example, tick 4 gives 4 % 3 == 1, so two dots on each side with the first two
                // hidden.
                if (animStepIndex % 3 == 0)
                {
                    spannableString = new SpannableString("." + downloadingLabel + ".");
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (animStepIndex % 3 == 1)
                {
                    spannableString = new SpannableString(".." + downloadingLabel + "..");
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else
                {
                    spannableString = new SpannableString("..." + downloadingLabel + "...");
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                installButton.setText(spannableString);
                try
                {
                    // Reschedules the same runnable on the main-thread handler, so each tick
                    // replaces the button text 200 ms after the last.
                    handler.postDelayed(this, 200);
                } catch (Exception e)
                {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooo_act_perview);
        modImage = findViewById(R.id.mooo_image);
        navBack = findViewById(R.id.mooo_back);
        nameText = findViewById(R.id.mooo_name);
        favIcon = findViewById(R.id.mooo_fav);
        descText = findViewById(R.id.mooo_desc);
        installButton = findViewById(R.id.mooo_install);
        downloadingLabel = getResources().getString(R.string.mooo_downloading);
        try
        {
            // A default of -1 means the extra was absent; then the views keep their layout content
            // and currentMod stays null.
            int moooActIndex = getIntent().getIntExtra("selModIndex", -1);
            if (moooActIndex > -1)
            {
                currentMod = MOOO_McModApp.moooMOOOMcMods.get(moooActIndex);
                modImage.setImageDrawable(MOOO_McModApp.moooGetBitmapAsset(this, currentMod.getMoooImage()));
                nameText.setText(currentMod.getMoooName());
                descText.setText(currentMod.getMoooDesc());
                SharedPreferences sharedPreferences = MOOO_PREFERENCES.mooo_load(s7nEa7kErs.this);
                // A mod counts as a favourite when the preferences contain its name wrapped in the
                // "mooodsPrefs" prefix and suffix; this picks the icon.
                if (sharedPreferences.contains("mooodsPrefs" + currentMod.getMoooName() + "mooodsPrefs"))
                {
                    favIcon.setImageResource(R.drawable.mooo_screen_fa_tru);
                } else
                {
                    favIcon.setImageResource(R.drawable.mooo_screen_fa_fals);
                }
            }
        } catch (Exception e)
        {
        }
        navBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                s7nEa7kErs.this.onBackPressed();
            }
        });

        favIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    SharedPreferences sharedPreferences = MOOO_PREFERENCES.mooo_load(s7nEa7kErs.this);
                    // Toggles the favourite: an existing key is removed, otherwise one is added,
                    // and the icon is switched to match.
                    if (sharedPreferences.contains("mooodsPrefs" + currentMod.getMoooName() + "mooodsPrefs"))
                    {
                        MOOO_PREFERENCES.mooo_rem(currentMod.getMoooName(), s7nEa7kErs.this);
                        favIcon.setImageResource(R.drawable.mooo_screen_fa_fals);
                    } else
                    {
                        MOOO_PREFERENCES.mooo_add(currentMod.getMoooName(), s7nEa7kErs.this);
                        favIcon.setImageResource(R.drawable.mooo_screen_fa_tru);
                    }
                } catch (Exception e)
                {
                }
            }
        });

        installButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Without the write permission a click only requests it;
                // onRequestPermissionsResult just defers to super, so the user must click again
                // after granting.
                if (!hasStoragePermission())
                    ActivityCompat.requestPermissions(s7nEa7kErs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234589);
                else if (installButton.getText().equals(getResources().getString(R.string.mooo_install)))
                {
                    boolean found = true;
                    try
                    {
                        // getPackageInfo throws when the game package is not installed; that
                        // exception is the only "not found" signal.
                        getPackageManager().getPackageInfo("com.mojang.minecraftpe", 0);
                    } catch (Exception e)
                    {
                        found = false;
                    }
                    if (!found)
                    {
                        try
                        {
                            // Builds a store URI by removing the dots from the literal; if no app
                            // can open it, the catch falls back to the web store address.
                            String moooStoreUrl = "m.ark.et://d.etai.ls?.id.=".replace(".", "");
                            String moooAddress = moooStoreUrl + "com.mojang.minecraftpe";
                            Uri moooMarketUri = Uri.parse(moooAddress);
                            startActivity(new Intent(Intent.ACTION_VIEW, moooMarketUri));
                        } catch (Exception ex)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                        }
                    } else
                    {
                        try
                        {
                            String moooModFile = currentMod.getMoooFile();
                            String moooModPath = getCacheDir() + "/" + moooModFile;
                            File moooModCopy = new File(moooModPath);
                            // The game is launched only when the cached copy exists; otherwise the
                            // click does nothing.
                            if (moooModCopy.exists())
                            {
                                // From Android N, file URIs cannot be handed to other apps, so a
                                // FileProvider content URI with a read grant is used. The
                                // authority must match a provider declared as the package name
                                // plus ".moooProvider". Older versions pass a file URI typed
                                // application/mcpack.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    Uri moooFileUri = FileProvider.getUriForFile(s7nEa7kErs.this, getPackageName() + ".moooProvider", moooModCopy);
                                    launchIntent = new Intent(Intent.ACTION_VIEW, moooFileUri);
                                    launchIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else
                                {
                                    launchIntent = new Intent(Intent.ACTION_VIEW);
                                    launchIntent.setDataAndType(Uri.fromFile(moooModCopy), "application/mcpack");
                                }
                                // The explicit component sends the file straight to the game's
                                // main activity instead of letting the system pick a handler.
                                launchIntent.setComponent(new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity"));
                                startActivity(launchIntent);
                            }
                        } catch (Exception e)
                        {
                        }
                    }
                } else
                {
                    // Disabled so repeated clicks cannot start parallel copies; it is re-enabled
                    // by the animation on success or by onPostExecute on failure.
                    installButton.setEnabled(false);
                    handler.post(downloadProgress);
                    try
                    {
                        String moooModPath = getCacheDir() + "/" + currentMod.getMoooFile();
                        File moooModCopy = new File(moooModPath);
                        // Removes any earlier copy so a failed copy cannot leave an older file for
                        // the install branch to launch.
                        moooModCopy.delete();
                    } catch (Exception e)
                    {
                    }
                    CopyFromAssetsTask copyFromAssetsTask = new CopyFromAssetsTask();
                    copyFromAssetsTask.mcModForCopy = currentMod.getMoooFile();
                    // The cache directory arrives in doInBackground as params[0].
                    copyFromAssetsTask.execute(getCacheDir().getAbsolutePath());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns false both when the permission is denied and when the check throws.
     */
    protected boolean hasStoragePermission()
    {
        boolean storageHas = false;
        try
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                storageHas = true;

        } catch (Exception ex)
        {
        }
        return storageHas;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Drops pending ticks so the animation stops touching views after the activity is
            // destroyed.
            handler.removeCallbacks(downloadProgress);
        } catch (Exception e)
        {
        }
    }

    /**
     * Copies the mod asset into the given directory off the main thread, and passes the resulting
     * File, or null on any failure, to onPostExecute on the main thread.
     */
    private class CopyFromAssetsTask extends AsyncTask<String, Integer, File>
    {

        private String mcModForCopy = "";
        private boolean result = false;

        @Override
        protected File doInBackground(String... params)
        {

            mcPath = params[0];
            result = false;
            try
            {
                // The asset folder prefix is the literal with its dots removed, joined directly to
                // the mod's file name.
                String fromPath = ".s8hU8fFle/.".replace(".", "");
                InputStream mcModInput = getAssets().open(fromPath + mcModForCopy);
                File moooModFile = new File(mcPath, mcModForCopy);
                try
                {
                    moooModFile.getParentFile().mkdirs();
                } catch (Exception ex)
                {
                }
                mcModOutput = new FileOutputStream(moooModFile);
                Log.d("CopyFromAssetsTask", "CopyFromAssetsTask");
                int length;
                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // asset.
                while ((length = mcModInput.read(copyBuffer)) != -1)
                {
                    mcModOutput.write(copyBuffer, 0, length);
                }
                mcModInput.close();
                mcModOutput.flush();
                mcModOutput.close();
                return moooModFile;

            } catch (Exception e)
            {
                // Any failure, such as a missing asset or a write error, falls through to the null
                // return.
                Log.d("CopyFromAssetsTask", "CopyFromAssetsTask " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final File moooModFile)
        {
            try
            {
                // Success only raises the flag, and the animation switches to the install text on
                // a later tick; failure stops the animation at once and offers the download again.
                if (moooModFile != null)
                {
                    copyFileOk = true;
                    result = true;
                    Log.d("CopyFromAssetsTask", "CopyFromAssetsTask " + result);
                } else
                {
                    handler.removeCallbacks(downloadProgress);
                    installButton.setEnabled(true);
                    installButton.setText(R.string.mooo_download);
                }
            } catch (Exception ex)
            {
                Log.d("CopyFromAssetsTask", "CopyFromAssetsTask " + ex.toString());
            }
        }
    }
}
