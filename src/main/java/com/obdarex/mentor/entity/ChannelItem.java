package com.obdarex.mentor.entity;

/**
 * One share channel of the share panel: its icon and its title, both as resource ids.
 */
public class ChannelItem {

    private int iconRes;
    private int title;

    public ChannelItem(int iconRes, int title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return title;
    }
}
