/*
 * Builds the alliance city prompt and sends its go-to button to one of three places, depending on
 * whether the player has guild members and on the guild's city phase. Both values are read once
 * when the dialog is built and captured by the click listener, so a change in membership or phase
 * while the dialog is open is not seen until a new dialog is made.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Dialog that prompts the player to go to the alliance city.
 */
public final class AllianceCityPopup extends BaseDialog {

    public AllianceCityPopup(final Context context) {
        super(context, R.style.Theme_Translucent);
        setContentView(R.layout.ac_092_startup_dialog);

        final CustomTextView subtitle = ((CustomTextView) findViewById(R.id.alliance_city_popup_subtitle_textview));
        // The shader runs vertically from the top of the text to one text-size below it and blends
        // two fixed ARGB colors; CLAMP keeps the end color for any pixel past that span.
        LinearGradient lg = new LinearGradient(0, 0, 0, subtitle.getTextSize(), 0xFFFFFF8A, 0xFFFF6E33, Shader.TileMode.CLAMP);
        subtitle.getPaint().setShader(lg);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        final boolean isInAlliance = GameState.getInstance().hasGuildMembers();
        // The guild details are only read when the player is in an alliance. Otherwise the phase
        // is 0, which the listener never reads because the non-member branch comes first.
        final int cityPhase = isInAlliance ? GameState.getInstance().getGuildDetails().mSummary.city_phase_v05 : 0;
        Button goToButton = (Button) findViewById(R.id.alliance_city_popup_goto_button);
        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!isInAlliance) {
                    Intent intent = new Intent(context, CCGuildActivity.class);
                    context.startActivity(intent);
                } else {
                    // Phases below 10 open the guild screen's faction_city tab, and 10 or more
                    // show the city on the map; for example, phase 9 takes the tab path and phase
                    // 10 the map path.
                    if (cityPhase < 10) {
                        // When the popup already sits over the guild screen, it switches tab in
                        // place and closes every open dialog instead of starting a new activity.
                        if (context instanceof GuildFragmentActivity) {
                            ((GuildFragmentActivity)context).selectTab("faction_city");
                            BaseDialog.dismissAll();
                        } else {
                            Intent intent = new Intent(context, CCGuildActivity.class);
                            intent.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_city");
                            context.startActivity(intent);
                            dismiss();
                        }
                    } else {
                        // Reuses the map activity if it hosts this popup, otherwise launches it
                        // with a type extra; in both cases the popup is dismissed afterwards.
                        if (context instanceof MapViewActivity) {
                            ((MapViewActivity) context).showFactionCity();
                        } else {
                            Intent intent = new Intent(context, MapViewActivity.class);
                            intent.putExtra("jp.talveren.rpgplus.extras.type", 34);
                            context.startActivity(intent);
                        }
                        dismiss();
                    }
                }
            }
        });

        goToButton.setText(isInAlliance ? R.string.alliance_city_lets_go : R.string.alliance_city_find_aliance);
    }
}
