/*
 * Plain data for one tile: row and column place it in the grid, width and height give its size,
 * and tile holds the encoded image as a string. Every field has a getter and no setter.
 */
package com.zaldetra.myitsm.data.model;

/**
 * One tile of a floor map image: its place in the grid, its size and the encoded image.
 */
public class FloorMapImageTileItem {

    public int row;
    public int column;
    public int width;
    public int height;
    public String tile;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTile() {
        return tile;
    }
}
