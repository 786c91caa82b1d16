package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * A store group's sale as the server sends it, applied to a price.
 */
public class StoreGroupTargetedSaleTest {

    @Test
    public void aGroupSaleWithoutDiscountKeepsThePrice() throws Exception {
        StoreGroupTargetedSale sale = RPGPlusApplication.getObjectMapper()
                .readValue("{\"group_id\":5,\"duration\":24}", StoreGroupTargetedSale.class);

        assertEquals(1000L, StoreGroupTargetedSale.calculateNewPrice(sale, 1000L));
    }
}
