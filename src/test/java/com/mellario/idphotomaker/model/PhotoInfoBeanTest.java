/*
 * Round-trips PhotoInfoBean through an Android Parcel and compares all getters, joined into one
 * string by all(), before and after. Both a fully set bean and a default bean are checked, the
 * latter to show that a null colour list stays null.
 */
package com.mellario.idphotomaker.model;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PhotoInfoBeanTest {

    /**
     * Rewinding to position 0 makes CREATOR read from the start; without it, reading would begin
     * after the written data.
     */
    private static PhotoInfoBean copy(PhotoInfoBean bean) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return PhotoInfoBean.CREATOR.createFromParcel(parcel);
    }

    /**
     * If writeToParcel and createFromParcel drop or swap a field, this joined string changes.
     */
    private static String all(PhotoInfoBean b) {
        return b.getName() + b.getSizeW() + "," + b.getSizeH() + "," + b.getPixelW() + "," + b.getPixelH() + ","
                + b.getColorList() + b.isSelect() + b.getPpi() + "," + b.getMinKB() + "," + b.getMaxKB() + "," + b.getCurrentBgColor();
    }

    /** Every field survives a Parcel, also a bean without name and colours. */
    @Test
    public void throughParcel() {
        PhotoInfoBean bean = new PhotoInfoBean(295, 413, 350, 20, 200);
        bean.setName("一寸");
        bean.setSizeW(25);
        bean.setSizeH(35);
        bean.setColorList(Arrays.asList("#438EDB", "#FFFFFF"));
        // With an alpha of FF this int is negative, and it must survive the Parcel as the same
        // int.
        bean.setCurrentBgColor(0xFF438EDB);
        assertEquals(all(bean), all(copy(bean)));
        PhotoInfoBean empty = copy(new PhotoInfoBean());
        assertEquals(all(new PhotoInfoBean()), all(empty));
        // The null list must come back as null, not as an empty list.
        assertNull(empty.getColorList());
    }
}
