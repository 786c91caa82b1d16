/*
 * Carries the deck list and stats from the deck-info response. doInBackground turns each deck
 * entry into a squad entry with its item, then onPostExecute writes clan size and attack into the
 * view and hands the entries to the fragment's list.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.DeckInfo;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Resolves each deck item to its image in the background, then fills the stats and the squad list.
 */
final class SquadEntriesLoadTask extends DatabaseAgent.DatabaseTask {
	final SquadInfoFragment     fragment;
	final ArrayList             deckInfos;
	final View                   view;
	final long                   size;
	final double  attack;
	final ArrayList< HardCoreBossSquadEntry > squadEntries;
	
	/**
	 * agent.super() ties this inner task to the given DatabaseAgent, whose adapter doInBackground
	 * receives.
	 */
	SquadEntriesLoadTask( final SquadInfoFragment squadInfoFragment,
			final DatabaseAgent               agent,
			final ArrayList                   deckInfos,
			final View                        view,
			final long                        size,
			final double                      attack ) {
		agent.super();
		this.fragment = squadInfoFragment;
		this.deckInfos = deckInfos;
		this.view = view;
		this.size = size;
		this.attack = attack;
		// Filled only in doInBackground and read in onPostExecute, which runs after it.
		this.squadEntries = new ArrayList< HardCoreBossSquadEntry >();
	}

	@Override
	protected void doInBackground( final DatabaseAdapter adapter ) {
		// The raw list is cast to DeckInfo; any other element type throws ClassCastException.
		for ( final DeckInfo deckInfo : (ArrayList< DeckInfo >) this.deckInfos ) {
			final Item item =
					RPGPlusApplication.getCustomDatabaseTable().getItem( adapter, deckInfo.itemId );
			// One entry per deck entry, in deck order, so an empty deck gives an empty list.
			this.squadEntries.add( new HardCoreBossSquadEntry( item,
					deckInfo.quantity ) );
		}
	}

	@Override
	protected void onPostExecute() {
		// View ids are looked up by name at run time through ResourceLookup.
		final TextView mafiaSize =
				(TextView) this.view.findViewById(ResourceLookup.getResourceId( ResourceLookup.idClass,
						"mafia_size_value" ) );
		NumberFormatter.setStatText( mafiaSize, this.size );
		final TextView mafiaAttack =
				(TextView) this.view.findViewById(ResourceLookup.getResourceId( ResourceLookup.idClass,
						"mafia_attack_value" ) );
		// Attack is truncated toward zero for display, so 1234.9 shows as 1234.
		NumberFormatter.setStatText( mafiaAttack, (long) this.attack );
		final HardCoreBossSquadAdapter adapter =
				new HardCoreBossSquadAdapter(
						RPGPlusApplication.getAppContext(),
						this.squadEntries );
		// squadListView was set in SquadInfoFragment.onCreateView, which created the view this
		// task fills.
		this.fragment.squadListView.setAdapter( adapter );
	}
}
