/*
 * Holds an episode's index, title and checked flag; DialogManager reads the title and uses a
 * numbered label when it is empty.
 */
package com.weltetor.app.common.net.bean;

/** One entry of the episode list. */
public class CountBean {
    private int index;
    private String title;
    private boolean select;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
