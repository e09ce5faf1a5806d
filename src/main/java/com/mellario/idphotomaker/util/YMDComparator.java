package com.mellario.idphotomaker.util;

import com.mellario.idphotomaker.history.GridItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders history items by their date (yyyy年MM月dd日), newest first.
 */
public class YMDComparator implements Comparator<GridItem> {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    @Override
    public int compare(GridItem o1, GridItem o2) {
        try {
            return format.parse(o2.getTime()).compareTo(format.parse(o1.getTime()));
        } catch (ParseException e) {
            // the format is zero padded, so the text sorts as the date does
            return o2.getTime().compareTo(o1.getTime());
        }
    }
}
