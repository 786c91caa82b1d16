/*
 * Confirmation screen for leaving the avatar editor with unsaved changes. It returns one of three
 * results to the caller through setResult and finish: save, exit without saving, or cancel from
 * the close button.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;

public class AvatarExitActivity extends CCActivity {
    /**
     * These codes are what AvatarCreatorActivity checks; RESULT_SAVE makes it save and RESULT_EXIT
     * makes it close without saving.
     */
    public static final int RESULT_SAVE = 1;
    public static final int RESULT_EXIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_exit_confirm);

        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent has been sized properly already
                useTouchDelegate((Button)findViewById(R.id.close_button), parent);
            }
        });
    }

    public void onClickSave(View view) {
        setResult(RESULT_SAVE);
        finish();
    }

    public void onClickExit(View view) {
        setResult(RESULT_EXIT);
        finish();
    }

    public void closeButtonOnClick(View view) {
        // The caller ignores RESULT_CANCELED, so closing this screen returns to the editor with
        // the edits intact.
        setResult(RESULT_CANCELED);
        finish();
    }
}
