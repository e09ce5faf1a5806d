/*
 * Builds fixed weight curves, one weight per level, once per instance, and uses them to brighten
 * or darken an 8-bit, three-channel Mat in place through lookup tables. The constructor fills six
 * 256-entry tables. BalanceColor scales one of them by a strength value, builds per-channel lookup
 * tables from it and then rewrites every pixel through those tables.
 */
package com.mellario.idphotomaker.util;

import org.opencv.core.Mat;

public class BeautyUtil {
    /**
     * Each table holds one weight per level 0..255 and is filled in the constructor; in
     * BalanceColor only midtones_add carries a nonzero factor.
     */
    private double shadows_add[] = new double[256];
    private double midtones_add[] = new double[256];
    private double highlights_add[] = new double[256];
    private double shadows_sub[] = new double[256];
    private double midtones_sub[] = new double[256];
    private double highlights_sub[] = new double[256];

    public BeautyUtil() {
        for (int i = 0; i < 256; i++) {
            // Rising curve: level 0 gives 1.075 - 1 = 0.075 and level 16 gives 1.075 - 0.5 =
            // 0.575. shadows_sub holds the same curve mirrored, so shadows_sub[255] equals
            // highlights_add[0].
            shadows_sub[255 - i] =
                    highlights_add[i] = 1.075 - 1.0 / (1.0 + i / 16.0);

            // Parabola that peaks at 0.667 for level 127 and falls to 0 at levels 0 and 254, so
            // mid-grey shifts most while near-black and near-white barely move.
            midtones_add[i] =
                    midtones_sub[i] = 0.667 * (1.0 - ((i - 127.0) / 127.0) * ((i - 127.0) / 127.0));
            shadows_add[i] =
                    highlights_sub[i] = 0.667 * (1.0 - ((i - 127.0) / 127.0) * ((i - 127.0) / 127.0));
        }
    }

    private int FMax(int nVal1,int nVal2){
        return nVal1>=nVal2?nVal1:nVal2;
    }

    private int FMin(int nVal1,int nVal2){
        return nVal2>=nVal1?nVal1:nVal2;
    }

    //平衡颜色
    private void BalanceColor(Mat mat,int value)
    {
        // There is one table per channel, but all three come out equal because each uses the same
        // formula; char holds 0..255 before the byte cast.
        char r_lookup[] = new char[256];
        char g_lookup[] = new char[256];
        char b_lookup[] = new char[256];
        int red,green,blue;
        for(int i=0;i<256;i++){
             red = i;
             green = i;
             blue = i;
             // The shadow and highlight terms are multiplied by 0, so only value * midtones_add
             // moves the level. With value 30, level 127 becomes 127 + (int) 20.01 = 147, which is
             // then clamped to 0..255.
             red += (int) (0 * shadows_sub[red] + value * midtones_add[red] + 0 * highlights_sub[red]);
			 red = FMax(0, FMin(255, red));
			 green += (int) (0 * shadows_sub[green] + value * midtones_add[green] + 0 * highlights_sub[green]);
			 green = FMax(0, FMin(255, green));
			 blue += (int) (0 * shadows_sub[blue] + value * midtones_add[blue] + 0 * highlights_sub[blue]);
			 blue = FMax(0, FMin(255, blue));

			 r_lookup[i] = (char)red;
             g_lookup[i] = (char)green;
             b_lookup[i] = (char)blue;
        }

        // Each pixel is read back as doubles that index the tables, so the Mat must hold 8-bit
        // levels in at least three channels. A char above 127 becomes a negative byte, which put
        // stores as the same unsigned level.
        for (int row = 0; row < mat.rows(); row++) {
            for (int col = 0; col < mat.cols(); col++) {
                mat.put(row, col, new byte[] {
                        (byte) r_lookup[(int) mat.get(row, col)[0]],
                        (byte) g_lookup[(int) mat.get(row, col)[1]],
                        (byte) b_lookup[(int) mat.get(row, col)[2]]
                });
            }
        }

    }

}
