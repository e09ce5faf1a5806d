package com.mellario.idphotomaker.history;

/**
 * One film of the history grid: its file path, its date (yyyy年MM月dd日), whether it is selected
 * and the header id shared by the films of the same date.
 */
public class GridItem {
    private String path;
    private String time;
    private boolean selected;
    private int headerId;

    public GridItem(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}
