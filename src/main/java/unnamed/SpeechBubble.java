package unnamed;

import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * The bubble over a map object that tells what a tap does there: a background and up to three
 * labels, the last one in the accent colour. Text of the form "Label: value" (the job steps, as
 * "Step: 1/3") shows the label and the value in the accent colour; the rival keys show what the tap
 * does to a rival's building or character.
 */
public final class SpeechBubble {
    public final TexturedQuad background = new TexturedQuad();
    public final TextLabel firstText;
    public final TextLabel secondText;
    public final TextLabel accentText;

    public SpeechBubble(String text) {
        String first = text;
        String second = "";
        String accent = "";
        if ("rivalbuilding".equals(text)) {
            first = RPGPlusApplication.getAppContext().getString(R.string.goal_action_rob);
        } else if ("rivalcharacter".equals(text)) {
            first = RPGPlusApplication.getAppContext().getString(R.string.profile_skills_attack_name);
        } else {
            int colon = text.indexOf(':');
            if (colon >= 0) {
                first = text.substring(0, colon + 1);
                accent = text.substring(colon + 1).trim();
            }
        }
        Typeface typeface = FontUtils.loadTypeface("vonnes");
        firstText = new TextLabel(first, 0f, 0f, typeface, 12f);
        secondText = new TextLabel(second, 0f, 0f, typeface, 12f);
        accentText = new TextLabel(accent, 0f, 0f, typeface, 12f);
        firstText.centered = true;
        secondText.centered = true;
        accentText.centered = true;
        background.loadTexture(R.drawable.map_speech_bubble);
    }

    /**
     * Puts the bubble's tail at the given map point, the labels stacked inside it.
     */
    public void setPosition(float x, float y) {
        background.setPosition(x - background.width * background.scale / 2f, y + background.height * background.scale);
        float top = y + background.height * background.scale - 8f;
        firstText.setPosition(x, top);
        secondText.setPosition(x, top - 14f);
        accentText.setPosition(x, top - 28f);
    }

    /**
     * Uploads the bubble's textures to the GL context, so that the first bubble shown on the map
     * does not wait for them.
     */
    public void load(GL10 gl) {
        background.texture.ensureLoaded(gl);
        firstText.texture.ensureLoaded(gl);
        secondText.texture.ensureLoaded(gl);
        accentText.texture.ensureLoaded(gl);
    }
}
