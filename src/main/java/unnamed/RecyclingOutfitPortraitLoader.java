/*
 * Loads portrait images for a list of outfits into image views that may be reused across list
 * positions. The constructor looks up each outfit's body and hair options through a database task
 * and completes outfitsFuture with them. load records which view shows a position and, once that
 * future is complete, starts a portrait for it, cancelling any earlier portrait on the same view.
 * The last request and image per view are kept so recycle can cancel them all and refreshAll can
 * start them again.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * Loads portrait images for {@link PlayerOutfit}s into image views.
 */
public final class RecyclingOutfitPortraitLoader {
    final List<PlayerOutfit> outfits;
    /**
     * Completed with one pair per outfit at the same index as its outfit, so load can match
     * results.get(index) with outfits.get(index).
     */
    final NonBlockingFuture<SnapshotList<OutfitPair>> outfitsFuture = new NonBlockingFuture<SnapshotList<OutfitPair>>();
    /**
     * Holds the latest view passed to load for each position; a later load for the same index
     * replaces the earlier view.
     */
    final SparseArray<RPGPlusAsyncImageView> viewsByIndex = new SparseArray<RPGPlusAsyncImageView>();
    /**
     * Last image started for each view; when an entry is replaced, the earlier image is cancelled.
     */
    final Map<RPGPlusAsyncImageView, CCPortraitImage> imagesByView = new HashMap<RPGPlusAsyncImageView, CCPortraitImage>();
    /**
     * Last request for each view, filled together with imagesByView, so every view key there also
     * has a request here.
     */
    final Map<RPGPlusAsyncImageView, PortraitRequest> requestsByView = new HashMap<RPGPlusAsyncImageView, PortraitRequest>();

    /**
     * All outfit options of the outfits will be loaded from DB
     */
    public RecyclingOutfitPortraitLoader(Context context, List<PlayerOutfit> outfits) {
        this.outfits = outfits;
        final SnapshotList<OutfitPair> results = new SnapshotList<OutfitPair>();
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                for (int index = 0; index < outfits.size(); index++) {
                    PlayerOutfit outfit = outfits.get(index);
                    OutfitOption bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mBody);
                    OutfitOption hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mHair);
                    OutfitPair pair = new OutfitPair(bodyOption, hairOption);
                    results.add(pair);
                }
                // Completing only after the loop means consumers always see a pair for every
                // outfit.
                outfitsFuture.complete(results);
            }
        }.executeFor(context);
    }

    public final void load(final RPGPlusAsyncImageView view, final String text, final String subtext, final int index) {
        viewsByIndex.append(index, view);

        // request images after outfit options are all loaded
        outfitsFuture.new PostConsumer() {
            @Override
            protected void consume(SnapshotList<OutfitPair> results) {
                // Reads the view again at consume time instead of using the parameter, so the
                // newest view bound to this position gets the portrait. For example, load(a, ...,
                // 3) then load(b, ..., 3) before the options arrive makes both consumers draw into
                // b.
                RPGPlusAsyncImageView currentView = viewsByIndex.get(index);
                CCPortraitImage image = new CCPortraitImage();
                OutfitPair outfitPair = results.get(index);
                PortraitRequest request = new PortraitRequest(text, outfits.get(index), outfitPair.first, outfitPair.second, subtext, currentView);
                requestsByView.put(currentView, request);
                applyPortrait(image, request);
                // The previous image for this view is cancelled so that only the latest portrait
                // keeps loading into it.
                CCPortraitImage oldImage = imagesByView.put(currentView, image);
                if (oldImage != null) {
                    oldImage.cancel();
                }
            }
        };
    }

    static void applyPortrait(CCPortraitImage image, PortraitRequest request) {
        image.load(request.text, request.outfit, request.bodyOption, request.hairOption, request.subtext, request.view);
    }

    /**
     * Cancels the images but keeps all three maps, so refreshAll can restart the same portraits
     * later.
     */
    public final void recycle() {
        for (CCPortraitImage image : imagesByView.values()) {
            image.cancel();
        }
    }

    /**
     * Reuses each view's stored image and request, starting the same portrait again in the same
     * view.
     */
    public final void refreshAll() {
        for (RPGPlusAsyncImageView view : imagesByView.keySet()) {
            applyPortrait(imagesByView.get(view), requestsByView.get(view));
        }
    }

    static final class PortraitRequest {
        final String text;
        final PlayerOutfit outfit;
        final OutfitOption bodyOption;
        final OutfitOption hairOption;
        final String subtext;
        final RPGPlusAsyncImageView view;

        private PortraitRequest(String text, PlayerOutfit outfit, OutfitOption bodyOption, OutfitOption hairOption, String subtext, RPGPlusAsyncImageView view) {
            this.text = text;
            this.outfit = outfit;
            this.bodyOption = bodyOption;
            this.hairOption = hairOption;
            this.subtext = subtext;
            this.view = view;
        }
    }

    /**
     * first holds the body option and second holds the hair option.
     */
    static final class OutfitPair extends Pair<OutfitOption, OutfitOption> {

        private OutfitPair(OutfitOption bodyOption, OutfitOption hairOption) {
            super(bodyOption, hairOption);
        }
    }
}
