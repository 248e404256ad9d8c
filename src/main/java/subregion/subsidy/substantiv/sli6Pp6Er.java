/*
 * Main screen: shows a loading bar that fills in 50 ms steps and then hides its overlay, and
 * switches between the all-mods and favourite-mods fragment containers with two menu tabs. It
 * opens the detail screen for a chosen mod index no more than once per two seconds, using a
 * timestamp kept on MOOO_McModApp. Both fragments' lists are refreshed on every resume, and the
 * shown one on each tab switch, so favourite changes made in the detail screen appear here.
 */
package subregion.subsidy.substantiv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class sli6Pp6Er extends AppCompatActivity
{

    private LinearLayout appLoadContainer, appLoadProgress;
    private FrameLayout allModsContainer, favModsContainer;
    private TextView appLoadText;
    private Handler splashHandler;
    private LinearLayout.LayoutParams splashLoadParams;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooo_act_full_screen);
        appLoadText = findViewById(R.id.mooo_tv_app_load_prg);
        appLoadProgress = findViewById(R.id.mooo_ll_app_load_prg);
        appLoadContainer = findViewById(R.id.mooo_app_load_container);
        allModsContainer = findViewById(R.id.mooo_fl_all_mods_container);
        favModsContainer = findViewById(R.id.mooo_fl_fav_mods_container);
        // Fires the all-mods tab's click handler so that tab starts out selected.
        findViewById(R.id.mooo_m_a_mods).performClick();
        splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        splashLoadParams = (LinearLayout.LayoutParams) appLoadProgress.getLayoutParams();
                        // Each tick adds 1 to the bar's layout weight until it passes 50, showing
                        // weight × 100 / 50 as a percentage; for example, weight 25 shows 50% and
                        // weight 50 shows 100%. Starting from weight 0 this takes 51 ticks, about
                        // 2.5 s.
                        if (splashLoadParams.weight <= 50)
                        {
                            appLoadText.setText(((int) (Math.min(splashLoadParams.weight, 100) * 100) / 50) + "%");
                            splashLoadParams.weight = splashLoadParams.weight + 1;
                            appLoadProgress.setLayoutParams(splashLoadParams);
                            splashHandler.postDelayed(this, 50);
                        } else
                        {
                            // Once the weight passes 50, no further tick is posted and the loading
                            // overlay is hidden.
                            splashHandler.removeCallbacks(this::run);
                            appLoadContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 50);
    }

    public void moooSplashClick(View view)
    {
    }

    public void moooShPreviewActivity(int selModIndex)
    {
        // Clicks within 2000 ms of the last accepted one are ignored, so a fast double tap opens
        // only one detail screen.
        if (System.currentTimeMillis() > MOOO_McModApp.moooTime + 2000)
        {
            MOOO_McModApp.moooTime = System.currentTimeMillis();
            Intent intent = new Intent(this, s7nEa7kErs.class);
            intent.putExtra("selModIndex", selModIndex);
            startActivity(intent);
        }
    }

    public void moooMenuAllClick(View view)
    {
        try
        {
            // Shows this tab's container, styles this tab as active and the other as default, then
            // refreshes the list; exceptions, such as a missing fragment, are swallowed.
            allModsContainer.setVisibility(View.VISIBLE);
            favModsContainer.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.mooo_screen_act_men);
            ((TextView) view).setTextColor(getResources().getColor(R.color.mooo_menu_act_text_color));
            findViewById(R.id.mooo_m_f_mods).setBackgroundResource(R.drawable.mooo_screen_def_men);
            ((TextView) findViewById(R.id.mooo_m_f_mods)).setTextColor(getResources().getColor(R.color.mooo_menu_def_text_color));
            MOOO_FRG_ALLS moooFrgAlls = (MOOO_FRG_ALLS) getSupportFragmentManager().findFragmentById(R.id.mooo_frg_all);
            moooFrgAlls.moooUpdLvAdp();
        } catch (Exception ex)
        {
        }
    }

    public void moooMenuFavClick(View view)
    {
        try
        {
            allModsContainer.setVisibility(View.GONE);
            favModsContainer.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.mooo_screen_act_men);
            ((TextView) view).setTextColor(getResources().getColor(R.color.mooo_menu_act_text_color));
            findViewById(R.id.mooo_m_a_mods).setBackgroundResource(R.drawable.mooo_screen_def_men);
            ((TextView) findViewById(R.id.mooo_m_a_mods)).setTextColor(getResources().getColor(R.color.mooo_menu_def_text_color));
            MOOO_FRG_FAVS moooFrgFavs = (MOOO_FRG_FAVS) getSupportFragmentManager().findFragmentById(R.id.mooo_frg_fav);
            moooFrgFavs.moooUpdLvAdp();
        } catch (Exception ex)
        {
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes both lists on every resume, so favourites toggled in the detail screen show up
        // on return.
        MOOO_FRG_ALLS moooFrgAlls = (MOOO_FRG_ALLS) getSupportFragmentManager().findFragmentById(R.id.mooo_frg_all);
        moooFrgAlls.moooUpdLvAdp();
        MOOO_FRG_FAVS moooFrgFavs = (MOOO_FRG_FAVS) getSupportFragmentManager().findFragmentById(R.id.mooo_frg_fav);
        moooFrgFavs.moooUpdLvAdp();
    }
}
