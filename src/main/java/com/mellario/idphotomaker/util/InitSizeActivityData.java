/*
 * Reads photo size presets from an XML resource into PhotoInfoBean objects with a pull parser.
 * Each PhotoInfoBean element starts a new bean, and the name and four size tags set its fields
 * from their text. Item tags collect colors into the current list, and at the element's end tag
 * that list is attached and the bean is appended.
 */
package com.mellario.idphotomaker.util;

import android.content.res.XmlResourceParser;

import com.mellario.idphotomaker.model.PhotoInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitSizeActivityData {
    public static final String TAG = "FGH";



    /**
     * The parser must start at START_DOCUMENT, since the result list is created only on that
     * event. Field tags must sit inside a PhotoInfoBean, and item tags must follow a colorList
     * tag, or a null is dereferenced. Tag names are compared case-insensitively.
     */
    public static List<PhotoInfoBean> getPhotoInfoBeanList(XmlResourceParser xml) throws XmlPullParserException, IOException {
        List<PhotoInfoBean> photoInfoBeanList = null;
        PhotoInfoBean photoInfoBean = null;
        List<String> colorList = null;

        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    photoInfoBeanList = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xml.getName().equalsIgnoreCase("PhotoInfoBean")) {
                        photoInfoBean = new PhotoInfoBean();

                    } else if (xml.getName().equalsIgnoreCase("name")) {
                        // next moves onto the element's text, and the loop's own next then passes
                        // the end tag. An empty element gives null text, which parseInt rejects
                        // with NumberFormatException, as it does non-numeric text.
                        xml.next();
                        photoInfoBean.setName(xml.getText());
                    } else if (xml.getName().equalsIgnoreCase("sizeW")) {
                        xml.next();
                        photoInfoBean.setSizeW(Integer.parseInt(xml.getText()));
                    } else if (xml.getName().equalsIgnoreCase("sizeH")) {
                        xml.next();
                        photoInfoBean.setSizeH(Integer.parseInt(xml.getText()));
                    } else if (xml.getName().equalsIgnoreCase("pixelW")) {
                        xml.next();
                        photoInfoBean.setPixelW(Integer.parseInt(xml.getText()));
                    } else if (xml.getName().equalsIgnoreCase("pixelH")) {
                        xml.next();
                        photoInfoBean.setPixelH(Integer.parseInt(xml.getText()));
                    } else if (xml.getName().equalsIgnoreCase("colorList")) {
                        // A new list is made for each colorList tag and is not reset at the bean's
                        // end, so a bean without its own colorList gets the previous bean's list
                        // object.
                        colorList = new ArrayList<>();
                    } else if (xml.getName().equalsIgnoreCase("item")) {
                        xml.next();
                        colorList.add(xml.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xml.getName().equalsIgnoreCase("PhotoInfoBean")) {
                        photoInfoBean.setColorList(colorList);
                        photoInfoBeanList.add(photoInfoBean);
                        photoInfoBean = null;
                    }
                    break;

                default:
                    break;
            }

            event = xml.next();

        }
        return photoInfoBeanList;
    }

}
