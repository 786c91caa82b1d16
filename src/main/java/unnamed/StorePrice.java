package unnamed;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.SharedGameProperty;

/**
 * Small class to translate the price string from the CommerceProduct into our store price.
 *
 */
public final class StorePrice {
	
	private Map<String, Double> priceCache;
	
	public final CommerceProduct product;
	
	public StorePrice(final CommerceProduct product) {
		this.product = product;
		this.priceCache = new HashMap<String, Double>();
	}
	
	/**
	 * Get the store's presentation price. The editorial form of the store
	 * price. Could be $1.99, $0.99, $2.99, etc.
	 * @return The regional price.
	 */
	public final String getPrice() {
		// A localized store price for this SKU wins; the price map is formatted only when the
		// store has none.
		final String iapString = lookupPriceString( product.mProductId );
		
		if (!TextUtils.isEmpty( iapString )){
			return iapString; 
		}
		return formatPrice( GameState.getInstance().isSaleActive() );
	}
	
	/**
	 * Get the store's presentation price for an item without checking the timed 
	 * and tiered pack products
	 * @return	The regional price.
	 */
	public final String getAlternatePrice() {
		// Uses the base product ID, so timed or tiered variants show the base product's store
		// price, never with a discount.
		final String baseId = PurchaseHelper.getBaseProductId( product.mProductId );
		final String basePrice = lookupPriceString( baseId );
		
		if ( !TextUtils.isEmpty( basePrice ) ) {
			return basePrice;
		}
		return formatPrice( false );
	}
	
	/**
	 * Check for a registered IAP SKU based on a static product map, if we've loaded them.
	 * @param productId		The SKU to lookup.
	 * @return	The price or an empty string if there is no SKU.
	 */
	private static String lookupPriceString( final String productId ) {
		// The current store list is checked before the original-price list.
		if ( Game.STORE_IAP_PRODUCTS != null && Game.STORE_IAP_PRODUCTS.containsKey( productId ) ) {
			return Game.STORE_IAP_PRODUCTS.get( productId ).localizedPrice;
        }
		if ( Game.ORIGINAL_PRICE_IAP_PRODUCTS != null && Game.ORIGINAL_PRICE_IAP_PRODUCTS.containsKey( productId ) ) {
			return Game.ORIGINAL_PRICE_IAP_PRODUCTS.get( productId ).localizedPrice;
        }
		return "";
	}

	
	/**
	 * Get the price value (the numerical format of the price). The returned
	 * value should not be used in any visual context. It is only for calculation
	 * purposes. (how much did the player spend in these categories.)
	 * @return The normalized, or USA representation price.
	 */
	public final double getPriceValue( boolean isSale ) {
		return findPriceValue( isSale, "US" );
	}
	
	/**
	 * Format according to the Locale the user is running.
	 * Fallback is USD.
	 * @return The price as the player sees it from the commerce map and their regional formatting.
	 */
	private String formatPrice( boolean isSale ) {
		// Attempt to obtain the default locale that the user is running the application with.
		Locale local;
		if ( Locale.getDefault() == null ) {
			// Can never be too careful.
			local = Locale.US;
		} else {
			local = Locale.getDefault();
		}
		
		// Fallback! Default to our safest currency if the locale does not represent information
		// that is known to us.
		String countryCode = "US";
		// The locale's country is used only if the product has a price for it; otherwise the US
		// price and currency are used.
		if ( local.getCountry() != null && local.getCountry().length() == 2 ) {
			
			// If we are able to format it in our trusted currency code, then this makes it simpler.
			if ( priceCache.containsKey( local.getCountry() ) ) {
				countryCode = local.getCountry();
			}
		}

		// We need a language code as well.
		String langCode = "en";
		if ( local.getLanguage() != null && local.getLanguage().length() == 2 ) {
			langCode = local.getLanguage();
		}
		
		// Parse out the price string.
		Double potentialPrice = findPriceValue( isSale, countryCode );
		
		// A null check if we somehow completely fail to retrieve a safe value.
		if ( potentialPrice == null ) { 
			return null; 
		}
		
		double price = potentialPrice;
		
		final NumberFormat format = NumberFormat.getCurrencyInstance( new Locale( langCode, countryCode ) );
		
		if ( format == null ) { 
			// With no currency format, the price is rounded up to a whole number, for example 4.95
			// becomes "5.00".
			return String.format( "%.2f", Math.ceil( price ) ); 
		}
		return format.format( price );
	}
	
	
	/**
	 * Actually parse the price text give to us by Commerce. If it is invalid data
	 * we will attempt a fallback. Fails if both locale and our fallback are bad data.
	 * @param countryCode	The active countryCode.
	 * @return A normalized double value.
	 */
	 private Double findPriceValue( boolean isSale, String countryCode ) {
		// Check for null pointers.
		Double potentialPrice = parsePriceMap( countryCode );
		// A missing country price falls back to the US price; null is returned only when both are
		// missing.
		if ( potentialPrice == null ) {
			potentialPrice = parsePriceMap( "US" );
		}
		
		if ( potentialPrice == null ) {
			return null;
		}
		
		double price = potentialPrice;

		if ( isSale ) {
			SharedGameProperty sharedGameProperties = GameState.getInstance().sharedGameProperties;
			if (GameState.getInstance().isSaleActive()) {
				// The discount is a percentage. For example, 20 turns 4.99 into 3.992, which
				// rounds to 3.99.
				price = ( 1.0F - sharedGameProperties.mUserSaleDiscount / 100.0F ) * price;
			} else {
				price = ( 1.0F - sharedGameProperties.tieredPackSaleDiscount / 100.0F ) * price;
			}
		}
			
		price = Math.round( price * 100 ) / 100.0;
		
		return price;
	}
	 
	 private Double parsePriceMap( String countryCode ) {
		if ( countryCode == null || countryCode.length() != 2 ) {
			return null;
		}
		
		// The map is parsed once, on first use. A product with no valid prices keeps the cache
		// empty, so it is parsed again on every call.
		if ( priceCache.isEmpty() ) {
			priceCache = new HashMap<String, Double>();
			if ( product.mPrices == null ) {
				priceCache.clear();
			} else {
				Map<String, Double> values = new HashMap<String, Double>();
				// The price string is laid out as: US;5000000;CA;4950000;...
				String input = product.mPrices.trim().replaceAll( " ", "" );
				String[] mapEntry = input.split( ";" );
				
				if( mapEntry == null || mapEntry.length < 2 ) {
					priceCache.clear();
				} else {
					// increment by two since each price value follows its
					// country code, e.g.: [US, 5000000, CA, 4950000]
					for ( int i = 0; i < mapEntry.length; i += 2 ) {
						// An odd count of tokens makes mapEntry[i+1] read past the end and throw.
						if( mapEntry[i] != null && mapEntry[i].length() >= 2 ) {
							final String code = mapEntry[i];
							// Prices are stored in millionths, so 4990000 gives 4.99. Entries that
							// are zero or fail to parse are dropped.
							final double price = NumberParser.parseDoubleOrDefault( mapEntry[i+1], 0D ) * 0.000001F;
							if ( price > 0 ) {
								values.put( code, price );
							}
						}
					}
					priceCache = values;
				}
			}
		}
		
		return priceCache.get( countryCode );
	 }
}
