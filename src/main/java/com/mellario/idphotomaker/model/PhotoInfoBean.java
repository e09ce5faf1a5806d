/*
 * Holds one photo specification: its physical size in millimetres, pixel size, ppi, a KB range,
 * background colours and selection state. It can travel between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together.
 */
package com.mellario.idphotomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfoBean implements Parcelable {

    private String name; //尺寸
    private int sizeW;    //照片实际尺寸宽
    private int sizeH;    //照片实际尺寸高
    private int pixelW;  //照片像素宽
    private int pixelH;  //照片像素高
    private List<String> colorList; //颜色列表
    private boolean isSelect;

    /**
     * Stays 300 unless the five-argument constructor or setPpi replaces it.
     */
    private int ppi = 300;

    private int minKB,maxKB;

    private int currentBgColor;  //当前背景颜色

    public PhotoInfoBean() {
    }

    /**
     * Leaves name null and sizeW and sizeH at zero, so getSizeString returns an empty string for
     * beans built here; the item starts selected, with a one-entry colour list.
     */
    public PhotoInfoBean(int pixelW, int pixelH,int ppi, int minKB, int maxKB) {
        this.pixelW = pixelW;
        this.pixelH = pixelH;
        this.ppi = ppi;
        this.minKB = minKB;
        this.maxKB = maxKB;

        isSelect=true;
        List<String> list=new ArrayList<>();
        list.add("#438EDB");
        setColorList(list);
    }

    protected PhotoInfoBean(Parcel in) {
        name = in.readString();
        sizeW = in.readInt();
        sizeH = in.readInt();
        pixelW = in.readInt();
        pixelH = in.readInt();
        // createStringArrayList pairs with writeStringList and gives null when a null list was
        // written.
        colorList = in.createStringArrayList();
        // A boolean travels as one byte: 1 for true, 0 for false.
        isSelect = in.readByte() != 0;
        ppi = in.readInt();
        minKB = in.readInt();
        maxKB = in.readInt();
        currentBgColor = in.readInt();
    }

    public String getSizeString(){
        // A zero in either dimension means no physical size is known; 25 and 35 give "(25 *
        // 35mm)".
        if (getSizeW()==0||getSizeH()==0){
            return "";
        }else {
            return  "(" + getSizeW() + " * " + getSizeH() + "mm)";
        }
    }

    public String getPixelString(){
         // There is no zero check here, so an unset bean shows "0 * 0px".
         return  getPixelW() + " * " + getPixelH() + "px";
    }


    public int getPpi() {
        return ppi;
    }

    public String getPpiString() {
        return ppi+"ppi";
    }

    public void setPpi(int ppi) {this.ppi = ppi;}

    public int getMinKB() {
        return minKB;
    }

    public void setMinKB(int minKB) {
        this.minKB = minKB;
    }

    public int getMaxKB() {
        return maxKB;
    }

    public void setMaxKB(int maxKB) {
        this.maxKB = maxKB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSizeW() {
        return sizeW;
    }

    public void setSizeW(int sizeW) {
        this.sizeW = sizeW;
    }

    public int getSizeH() {
        return sizeH;
    }

    public void setSizeH(int sizeH) {
        this.sizeH = sizeH;
    }

    public int getPixelW() {
        return pixelW;
    }

    public void setPixelW(int pixelW) {
        this.pixelW = pixelW;
    }

    public int getPixelH() {
        return pixelH;
    }

    public void setPixelH(int pixelH) {
        this.pixelH = pixelH;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild beans from a Parcel, using the
     * constructor above.
     */
    public static final Creator<PhotoInfoBean> CREATOR = new Creator<PhotoInfoBean>() {
        @Override
        public PhotoInfoBean createFromParcel(Parcel in) {
            return new PhotoInfoBean(in);
        }

        @Override
        public PhotoInfoBean[] newArray(int size) {
            return new PhotoInfoBean[size];
        }
    };

    public List<String> getColorList() {
        return colorList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return name+"："+sizeW+"*"+sizeH+"mm";
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, because Parcel values
        // are read back by position, not by name.
        dest.writeString(name);
        dest.writeInt(sizeW);
        dest.writeInt(sizeH);
        dest.writeInt(pixelW);
        dest.writeInt(pixelH);
        dest.writeStringList(colorList);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(ppi);
        dest.writeInt(minKB);
        dest.writeInt(maxKB);
        dest.writeInt(currentBgColor);
    }

    public int getCurrentBgColor() {
        return currentBgColor;
    }

    public void setCurrentBgColor(int currentBgColor) {
        this.currentBgColor = currentBgColor;
    }
}
