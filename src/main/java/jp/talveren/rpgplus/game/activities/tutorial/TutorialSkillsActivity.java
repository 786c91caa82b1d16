/*
 * Shows the skills list in a tutorial layout and enlarges the close button's touch area, so taps
 * near the button also close the screen. The enlargement is posted to run after layout, because
 * the button's hit rectangle is only filled in once it has been laid out.
 */
package jp.talveren.rpgplus.game.activities.tutorial;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.profile.SkillsListActivity;

public class TutorialSkillsActivity extends SkillsListActivity {

    @Override
    protected int getLayout() {
        return R.layout.tutorial_skills_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect delegateArea = new Rect();
                Button myButton = (Button) findViewById(R.id.close_button);

                myButton.getHitRect(delegateArea);
                // The hit rectangle is in the parent's coordinates. Each side moves outward by the
                // 50dp dimension, so the touch area grows by twice that value in both width and
                // height.
                delegateArea.right += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.left -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.top -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.bottom += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

                // The delegate has to be installed on the button's direct parent, because the
                // rectangle uses that parent's coordinate space. If the parent is not a View, no
                // delegate is set and the button keeps its normal touch area.
                if (View.class.isInstance(myButton.getParent())) {
                    ((View) myButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public void closeButtonOnClick(View view) {
        finish();
    }
}
