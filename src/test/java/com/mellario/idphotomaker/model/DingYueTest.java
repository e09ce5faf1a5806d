package com.mellario.idphotomaker.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DingYueTest {

    private static String price(int type, int jinxiu, int pos) {
        DingYue dingYue = new DingYue();
        dingYue.setType(type);
        dingYue.setJinxiu(jinxiu);
        dingYue.setPos(pos);
        return dingYue.selectProduct();
    }

    /** The price of each type, plus the retouch option, times the amount, always with two decimals. */
    @Test
    public void selectProduct() {
        assertEquals("8.88", new DingYue().selectProduct());
        assertEquals("6.88", price(0, 0, 1));
        assertEquals("16.88", price(1, 0, 1));
        assertEquals("5.88", price(2, 0, 1));
        assertEquals("20.64", price(0, 0, 3));
        assertEquals("944.00", price(1, 2, 50));
    }
}
