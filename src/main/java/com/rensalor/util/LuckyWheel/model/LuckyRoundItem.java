package com.rensalor.util.LuckyWheel.model;

/**
 * One slice of the luck wheel: its label and its fill colour (ARGB).
 */
public class LuckyRoundItem {
    public String text;
    /**
     * Packed ARGB with alpha in the top byte, so an alpha of 0 draws nothing.
     */
    public int color;
}
