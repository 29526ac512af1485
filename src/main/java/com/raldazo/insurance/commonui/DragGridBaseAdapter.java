/*
 * Callbacks a grid adapter implements so that dragging can hide and reorder items.
 */
package com.raldazo.insurance.commonui;

/**
 * 主要针对GridView item的拖拽效果
 * 管理事务，监听被拖拽的对象
 *
 *
 */
public interface DragGridBaseAdapter {
    public void setHideItem(int hidePosition);
    public void reorderItems(int oldPosition, int newPostion);
}
