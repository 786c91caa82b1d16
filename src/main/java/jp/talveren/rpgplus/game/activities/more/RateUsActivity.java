package jp.talveren.rpgplus.game.activities.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.Game;
import unnamed.CrimeCityHelper;

/**
 * Asks the player to rate the game; the login flow opens it after enough game starts once the
 * "rateUsTime" preference has passed. Rating or declining stores -1, which the login flow takes as
 * "never ask again"; "later" asks again in five days, as the first prompt time was set.
 */
public class RateUsActivity extends CCActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us);
        findViewById(R.id.rate_us_rate_button).setOnClickListener(this);
        findViewById(R.id.rate_us_later_button).setOnClickListener(this);
        findViewById(R.id.rate_us_never_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final long rateUsTime;
        if (view.getId() == R.id.rate_us_later_button) {
            rateUsTime = System.currentTimeMillis() + 5L * (1000 * 60 * 60 * 24);
        } else {
            rateUsTime = -1;
            if (view.getId() == R.id.rate_us_rate_button) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CrimeCityHelper.MARKET_URL + getPackageName())));
            }
        }
        Game.getPrefsService().getEditor().putLong("rateUsTime", rateUsTime).commit();
        finish();
    }
}
