package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/**
 * A targeted sale as the login's event details carry it.
 */
public class TargetedSaleTest {

    @Test
    public void aSaleWithoutItemSalesInitializesEmpty() throws Exception {
        TargetedSale sale = new TargetedSale(new ObjectMapper().readTree("{\"event\":null}"));

        sale.initializeItems(null);

        assertFalse(sale.isAvailable());
    }
}
