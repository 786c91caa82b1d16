package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * Small helper class to encapsulate loading portraits asynchronously from a list of outfit options.
 */
public final class OutfitPortraitLoader {
    /**
     * Completed once on the database thread with one pair per outfit, in the same order as
     * outfits.
     */
    final NonBlockingFuture<SynchronizedList<OutfitPair>> outfitFuture =
        new NonBlockingFuture<SynchronizedList<OutfitPair>>();
    final SparseArray<RPGPlusAsyncImageView> imageViews = new SparseArray<RPGPlusAsyncImageView>();
    final List<PlayerOutfit> outfits;

    /**
     * Starts the database task to load outfit options from the values in the PlayerOutfits.
     *
     * @param context object that is fetching the portrait
     * @param outfits from which portraits are made
     */
    public OutfitPortraitLoader(Context context, final List<PlayerOutfit> outfits) {
        this.outfits = outfits;

        final SynchronizedList<OutfitPair> pairs = new SynchronizedList<OutfitPair>();

        // The outfit list is read on the background thread, so it must not change while loading.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override protected void doInBackground(DatabaseAdapter database) {
                for (int i = 0; i < outfits.size(); i++) {
                    PlayerOutfit outfit = outfits.get(i);
                    OutfitOption body =
                        RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(database, outfit.mBody);
                    OutfitOption hair =
                        RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(database, outfit.mHair);
                    // Each pair holds the body option first and the hair option second.
                    pairs.add(new OutfitPair(body, hair));
                }

                outfitFuture.complete(pairs);
            }
        }.executeFor(context);
    }

    /**
     * Loads the portrait asynchronously.
     *
     * @param imageView to set the portrait with
     * @param assetName asset name of the portrait
     * @param role role of the portrait
     * @param index of the outfit in the list given to the class
     */
    public final void loadPortrait(RPGPlusAsyncImageView imageView, String assetName, String role, final int index) {
        // Views are kept by index so each consumer finds its own view; a second call with the same
        // index replaces the earlier view.
        imageViews.append(index, imageView);

        outfitFuture.new PostConsumer() {
            // Runs once the future completes, or straight away if it already has.
            @Override protected void consume(SynchronizedList<OutfitPair> outfitPairs) {
                RPGPlusAsyncImageView portraitView = imageViews.get(index);

                CCPortraitImage portraitLoader = new CCPortraitImage();
                // index must be within the outfits list given to the constructor.
                OutfitPair pair = outfitPairs.get(index);

                portraitLoader.load(assetName, outfits.get(index), pair.first, pair.second, role, portraitView);
            }
        };
    }

    final static class OutfitPair extends Pair<OutfitOption, OutfitOption> {
        private OutfitPair(OutfitOption body, OutfitOption hair) {
            super(body, hair);
        }
    }
}
