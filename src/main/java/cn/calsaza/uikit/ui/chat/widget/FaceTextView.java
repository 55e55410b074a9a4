/*
 * Displays mixed text and emoji faces in an AppCompatEditText. setMixedText clears the field,
 * splits its input on △, and inserts each segment either as plain text or, when FaceManager knows
 * it as a face name, as that name covered by an ImageSpan of the face drawable. There are no key
 * or text listeners, and both insert methods are private.
 */
package cn.calsaza.uikit.ui.chat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

public class FaceTextView extends AppCompatEditText {

  public FaceTextView(Context context) {
    super(context);
  }

  public FaceTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FaceTextView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  private void insertFace(Face face) {
    int faceResId = face.getFaceResId();
    String name = face.getName();
    SpannableString spannableString = new SpannableString(name);
    Drawable drawable = getResources().getDrawable(faceResId);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    spannableString.setSpan(span, 0, name.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    int index = getSelectionStart(); //获取光标所在位置
    Editable editable = getEditableText();
    // Same placement rule as the chat field: with no cursor or the cursor at the end, the face is
    // appended.
    if (index < 0 || index >= editable.length()) {
      editable.append(spannableString);
    } else {
      editable.insert(index, spannableString);
    }
  }

  private void insertText(String text) {
    int index = getSelectionStart(); //获取光标所在位置
    Editable editable = getEditableText();
    editable.insert(index, text);
  }

  public void setMixedText(String mixedText) {
    // Clearing first makes each call replace the earlier content instead of adding to it.
    setText("");
    String[] textArr = mixedText.split("△");
    for (String text : textArr) {
      Face face = FaceManager.getInstance().getFaceByName(text);
      if (face == null) { // 无emoji
        // Empty segments, such as the one between two adjacent △ characters in "a△△b", insert an
        // empty string and so add nothing.
        if (text == null || TextUtils.isEmpty(text)) {
          insertText("");
        } else {
          insertText(text);
        }
      } else {
        insertFace(face);
      }
    }
  }
}
