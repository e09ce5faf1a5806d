/*
 * Computes a two-decimal total from one of three fixed base values chosen by type, adds jinxiu,
 * and multiplies the sum by pos.
 */
package com.mellario.idphotomaker.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DingYue {

    private int pos=1;
    private int jinxiu=2;
    private int  type;
    private float heji;

    private static final double jianshu=6.88;
    private static final double jishu=16.88;
    private static final double putong=5.88;

    /**
     * The index order fixes what type means: 0 picks jianshu, 1 picks jishu and 2 picks putong;
     * any other type makes typeList.get throw IndexOutOfBoundsException.
     */
    private List<Double> typeList=new ArrayList<>();

    public DingYue(){
        typeList.add(jianshu);
        typeList.add(jishu);
        typeList.add(putong);
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getJinxiu() {
        return jinxiu;
    }

    public void setJinxiu(int jinxiu) {
        this.jinxiu = jinxiu;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String selectProduct(){
        double typePrice = typeList.get(type);
        double price = (typePrice + jinxiu) * pos;
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // With the defaults and type 0: (6.88 + 2) * 1 = 8.88, formatted as "8.88"; DecimalFormat
        // rounds half-even to two decimals.
        return df.format(price);
    }
}
