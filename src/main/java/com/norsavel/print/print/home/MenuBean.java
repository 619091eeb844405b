package com.norsavel.print.print.home;

/**
 * One entry of the side menu: the id the click switch acts on, its title and its icon.
 */
public class MenuBean {
    private int id;
    private String title;
    private int iconResource;

    public MenuBean(int id, String title, int iconResource) {
        this.id = id;
        this.title = title;
        this.iconResource = iconResource;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
