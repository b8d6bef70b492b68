package com.velverel.youhui.model;

/**
 * An empty cell that stands for a goods item before the real list arrives.
 */
public class GoodsPlaceholder {
}
