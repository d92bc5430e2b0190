package com.drarovia.slpastetool.Bean.SQL;

/**
 * One saved screenshot file. saveTxt tells whether the capture was taken for its text
 * (MyApp.saveBtimap); selected is the same per-row flag as in PasteBean.
 */
public class FullBean {
    /**
     * Null until FullBeanSqlUtil.add inserts the row, then the row id; add replaces the row while
     * it is set.
     */
    private Long id;
    private String imgPath;
    /**
     * Sort position; searchAll orders by it and breaks ties by id.
     */
    private int order;
    private String time;
    private boolean selected;
    private boolean saveTxt;

    public FullBean(Long id, String imgPath, int order, String time, boolean selected, boolean saveTxt) {
        this.id = id;
        this.imgPath = imgPath;
        this.order = order;
        this.time = time;
        this.selected = selected;
        this.saveTxt = saveTxt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getOrder() {
        return order;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSaveTxt() {
        return saveTxt;
    }
}
