/*
 * Cross-promotion support built on XPromo. Only the first initialize call creates the static
 * instance, which holds its context weakly. showDialog opens a translucent dialog with the promo
 * image. Tapping the image opens the link, if there is one, and closes the dialog, and the close
 * button only closes it. Any dismissal recycles the base class's bitmap and clears its bitmap and
 * link fields.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.xpromo.XPromo;

/**
 * A subclass implementation of {@link XPromo} to load up the CC specific requirements
 * and CC specific implementation of showing the dialog.
 */
public final class CrossPromoController extends XPromo {
    /**
     * Weak so the statically held controller does not keep the context alive. Once the context is
     * cleared, showDialog does nothing.
     */
    private final WeakReference<Context> contextRef;
    private static CrossPromoController instance = null;

    /**
     * Creates the single instance if it does not exist yet.
     */
    public static void initialize(Context context, boolean showTestImage, String callId, String playerId) {
        // Later calls are ignored even with different arguments, so the first context and ids stay
        // in use.
        if(instance != null) {
            return;
        }

        instance = new CrossPromoController(context, showTestImage, callId, playerId);
    }

    private CrossPromoController(Context context, boolean showTestImage, String callId, String playerId) {
        // Passes a fixed app code to XPromo along with the caller's flag and ids.
        super(context, showTestImage, "ccand", callId, playerId);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void showDialog(Bitmap bmp, String url) {
        Context context = contextRef.get();

        if (context == null) {
            return;
        } else {
            PromoDialog promoDialog = new PromoDialog(context, bmp, url);
            promoDialog.show();
        }
    }

    final class PromoDialog extends UncrashableDialog {
        public PromoDialog(Context context, final Bitmap bmp, final String url) {
            super(context, R.style.Theme_Translucent_Dim);

            this.setContentView(R.layout.xpromo_dialog);
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    XPromo promo = CrossPromoController.this;
                    // After recycle the bitmap can no longer be drawn, which is why the field is
                    // set to null right after it.
                    promo.bitmap.recycle();
                    promo.bitmap = null;
                    promo.link = null;
                }
            });

            ((ImageView) findViewById(R.id.background)).setImageBitmap(bmp);
            ((RelativeLayout) findViewById(R.id.parent_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty URL skips the intent, but the dialog is still dismissed
                    // below.
                    if (url != null && !"".equals(url)) {
                        Intent xpromoIntent = new Intent(Intent.ACTION_VIEW);
                        xpromoIntent.setData(Uri.parse(url));
                        // The activity is started with the dialog's own context, not the weakly
                        // held one.
                        getContext().startActivity(xpromoIntent);
                    }
                    dismiss();
                }
            });
            ((Button) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
