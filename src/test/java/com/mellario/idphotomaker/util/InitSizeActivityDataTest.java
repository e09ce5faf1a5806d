/*
 * Parses the three photo-size XML resources through InitSizeActivityData and checks the
 * PhotoInfoBean lists that result. It checks their lengths, sample entries near the ends of each
 * list, and two rules that every entry must keep.
 */
package com.mellario.idphotomaker.util;

import android.content.res.Resources;

import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitSizeActivityDataTest {

    /**
     * The parser comes from the Robolectric application's resources, so the packaged XML is read.
     */
    private static List<PhotoInfoBean> parse(int xml) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return InitSizeActivityData.getPhotoInfoBeanList(res.getXml(xml));
    }

    /**
     * The label is toString followed by getPixelString. Colours are given as one comma-separated
     * string and compared in order with getColorList.
     */
    private static void assertBean(String text, String colours, PhotoInfoBean bean) {
        assertEquals(text, bean.toString() + " " + bean.getPixelString());
        assertEquals(Arrays.asList(colours.split(",")), bean.getColorList());
    }

    /** The three size lists: entries, mm, px and colours as parsed; px keep the mm ratio in every entry. */
    @Test
    public void parsesSizeLists() throws Exception {
        List<PhotoInfoBean> common = parse(R.xml.commonsize);
        List<PhotoInfoBean> document = parse(R.xml.document);
        List<PhotoInfoBean> visa = parse(R.xml.visa);
        // Fixed counts catch an entry being added or dropped in any list.
        assertEquals(8, common.size());
        assertEquals(10, document.size());
        assertEquals(20, visa.size());
        assertBean("一寸：25*35mm 295 * 413px", "#438EDB,#FFFFFF,#FF0000", common.get(1));
        assertBean("五寸：89*127mm 1050 * 1500px", "#438EDB,#FFFFFF,#FF0000", common.get(7));
        assertBean("二代身份证：26*32mm 358 * 441px", "#FFFFFF,#438EDB", document.get(0));
        assertBean("护照：33*48mm 390 * 567px", "#FFFFFF", document.get(3));
        assertBean("美国签证：51*51mm 600 * 600px", "#FFFFFF", visa.get(0));
        assertBean("法国签证：35*45mm 413 * 531px", "#FFFFFF", visa.get(19));
        for (List<PhotoInfoBean> list : Arrays.asList(common, document, visa)) {
            for (PhotoInfoBean bean : list) {
                // The ratio of the pixel sides must match the ratio of the millimetre sides within
                // 0.01. For example, 35/25 = 1.4 and 413/295 = 1.4. The entry's toString names any
                // entry that fails.
                assertEquals(bean.toString(), bean.getSizeH() / (float) bean.getSizeW(),
                        bean.getPixelH() / (float) bean.getPixelW(), 0.01);
                // Every entry must offer at least one background colour.
                assertTrue(bean.toString(), bean.getColorList().size() > 0);
            }
        }
    }
}
