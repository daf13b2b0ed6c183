/*
 * Immutable record of one grid entry: a path, whether it is a directory, and a name. All three are
 * set once in the constructor and read only through getters.
 */
package com.renvotia.applock100.model;

public class GridViewItem {

    private String path;
    private boolean isDirectory;
    private String name;

    public GridViewItem(String path, boolean isDirectory, String name) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getImageName() {
        return name;
    }

}
