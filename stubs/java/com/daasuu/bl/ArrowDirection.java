package com.daasuu.bl;

/**
 * Stand-in for the BubbleLayout library's arrow side (com.daasuu.bl), which no registry serves.
 */
public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
