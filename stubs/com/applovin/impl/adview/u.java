// Stand-in for the AppLovin ad SDK's close/skip button (com.applovin.impl.adview.u, obfuscated name): a round button
// drawn with a cross.
package com.applovin.impl.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class u extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public u(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 6f);
        float arm = radius / 2f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
    }
}
