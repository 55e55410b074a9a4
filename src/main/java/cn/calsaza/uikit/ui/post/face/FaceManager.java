/*
 * Holds the app's fixed table of 28 faces in one shared instance. getFaceCount and getFaceList let
 * callers cut the table into pages. getFaceByName maps a bare name from text back to its Face by
 * adding the "△" marks around it.
 */
package cn.calsaza.uikit.ui.post.face;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The faces (emoji) the app offers. A face is written in text as its name between "△" marks, e.g.
 * "△微笑△", and shown as its image.
 */
public class FaceManager {
    private static final FaceManager INSTANCE = new FaceManager();

    /**
     * The order here is the order faces appear in on the pages. Arrays.asList gives a fixed-size
     * list, so faces can't be added or removed.
     */
    private final List<Face> mFaceList = Arrays.asList(
            new Face("△微笑△", R.drawable.face_01),
            new Face("△大笑△", R.drawable.face_02),
            new Face("△憨笑△", R.drawable.face_03),
            new Face("△偷笑△", R.drawable.face_04),
            new Face("△害羞△", R.drawable.face_05),
            new Face("△调皮△", R.drawable.face_06),
            new Face("△得意△", R.drawable.face_07),
            new Face("△惊讶△", R.drawable.face_08),
            new Face("△疑问△", R.drawable.face_09),
            new Face("△流汗△", R.drawable.face_10),
            new Face("△大哭△", R.drawable.face_11),
            new Face("△难过△", R.drawable.face_12),
            new Face("△生气△", R.drawable.face_13),
            new Face("△发怒△", R.drawable.face_14),
            new Face("△晕△", R.drawable.face_15),
            new Face("△睡△", R.drawable.face_16),
            new Face("△酷△", R.drawable.face_17),
            new Face("△色△", R.drawable.face_18),
            new Face("△亲亲△", R.drawable.face_19),
            new Face("△可爱△", R.drawable.face_20),
            new Face("△鼓掌△", R.drawable.face_21),
            new Face("△握手△", R.drawable.face_22),
            new Face("△强△", R.drawable.face_23),
            new Face("△弱△", R.drawable.face_24),
            new Face("△胜利△", R.drawable.face_25),
            new Face("△爱心△", R.drawable.face_26),
            new Face("△心碎△", R.drawable.face_27),
            new Face("△玫瑰△", R.drawable.face_28));

    private FaceManager() {
    }

    public static FaceManager getInstance() {
        return INSTANCE;
    }

    public int getFaceCount() {
        return mFaceList.size();
    }

    /**
     * The faces from start (inclusive) to end (exclusive).
     */
    public List<Face> getFaceList(int start, int end) {
        // Copied into a new ArrayList, so callers may change the result without touching the
        // table. A range outside 0 to getFaceCount() throws IndexOutOfBoundsException. For
        // example, with 28 faces and 20 per page, the second page is getFaceList(20, 28), which
        // holds 8 faces.
        return new ArrayList<>(mFaceList.subList(start, end));
    }

    /**
     * The face written as "△" + name + "△", or null.
     */
    public Face getFaceByName(String name) {
        // Linear search over every entry. The name is expected without its marks: "晕" matches
        // "△晕△", while "△晕△" becomes "△△晕△△" and matches nothing.
        for (Face face : mFaceList) {
            if (face.getName().equals("△" + name + "△")) {
                return face;
            }
        }
        return null;
    }
}
