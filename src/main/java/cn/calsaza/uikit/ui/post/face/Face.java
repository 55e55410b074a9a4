package cn.calsaza.uikit.ui.post.face;

/**
 * One face (emoji): the name it is written as in text, and its image.
 */
public class Face {
    /**
     * The full written form with its "△" marks, as FaceManager lists it.
     */
    private final String name;
    private final int faceResId;

    public Face(String name, int faceResId) {
        this.name = name;
        this.faceResId = faceResId;
    }

    public String getName() {
        return name;
    }

    public int getFaceResId() {
        return faceResId;
    }
}
