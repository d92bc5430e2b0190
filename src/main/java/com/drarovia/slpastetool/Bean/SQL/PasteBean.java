package com.drarovia.slpastetool.Bean.SQL;

/**
 * One saved clipboard text. id is null until PasteBeanSqlUtil.add stores the row; order is the
 * sort position (callers give the row count, so new rows go last).
 */
public class PasteBean {
    private Long id;
    /**
     * The clipboard text; delByID also uses it as the key to delete by.
     */
    private String past;
    private int order;
    private String time;
    /** Per-row flag; every caller stores false. */
    private boolean selected;

    /**
     * Rows read back from the table come with their id; new rows pass null.
     */
    public PasteBean(Long id, String past, int order, String time, boolean selected) {
        this.id = id;
        this.past = past;
        this.order = order;
        this.time = time;
        this.selected = selected;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPast() {
        return past;
    }

    public void setPast(String past) {
        this.past = past;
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
}
