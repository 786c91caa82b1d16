/*
 * Checks that scaleChildren sizes a nested MATCH_PARENT gravity layout to the root's size and
 * places that layout's children within it.
 */
package jp.talveren.uilib.gravity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPGravityRootLayoutTest {

    @Test
    public void aNestedMatchParentLayoutPlacesItsChildrenInTheParentsSize() {
        SPGravityLayout root = new SPGravityLayout(RuntimeEnvironment.getApplication());
        SPGravityLayout nested = new SPGravityLayout(RuntimeEnvironment.getApplication());
        root.addView(nested, new SPGravityLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        SPGravityLayout.LayoutParams lp = new SPGravityLayout.LayoutParams(new ViewGroup.LayoutParams(10, 10));
        // A placement of 0.5 on both axes puts the child at the middle of its parent.
        lp.attrs.placementX = 0.5f;
        lp.attrs.placementY = 0.5f;
        nested.addView(new View(RuntimeEnvironment.getApplication()), lp);

        // With a scale of 1.0 and a 200 by 100 size, the nested layout takes 200 by 100, so a
        // placement of 0.5 gives x 100 and y 50.
        SPGravityRootLayout.scaleChildren(root, 1.0f, 1.0f, 200, 100);

        assertEquals(100, lp.x);
        assertEquals(50, lp.y);
    }
}
