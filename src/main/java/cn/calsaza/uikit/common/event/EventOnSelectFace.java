/*
 * Event object that carries one Face, fixed at construction and read back through getFace.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.ui.post.face.Face;

/**
 * 选中表情事件
 */

public class EventOnSelectFace {
    private final Face face;

    public EventOnSelectFace(Face face) {
        this.face = face;
    }

    public Face getFace() {
        return face;
    }
}
