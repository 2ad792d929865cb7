/*
 * Checks that buildDefaultPayParams turns a price, a product id and a name into pay parameters for
 * one item. The total equals the unit price, the order id starts with the product id and an
 * underscore, and the timestamp is positive.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;

import org.junit.Test;

public class StandAloneRepositoryTest {

    @Test
    public void buildsOneItemAtThePrice() {
        NafPayParams params = StandAloneRepository.buildDefaultPayParams(600, "gold_60", "60 Gold");
        assertEquals("gold_60", params.getProductId());
        assertEquals("60 Gold", params.getProductName());
        assertEquals(1, params.getBuyNum());
        assertEquals(600, params.getPer_price());
        assertEquals(600, params.getTotalPrice());
        assertTrue(params.getOrderId().startsWith("gold_60_"));
        assertTrue(params.getTime() > 0);
    }
}
