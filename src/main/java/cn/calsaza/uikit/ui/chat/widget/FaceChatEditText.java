/*
 * An editable chat field that shows emoji faces as inline images and posts an
 * EventOnPostEditIsEmpty on the EventBus when delete is pressed on an empty field. A face goes in
 * as its name text covered by an ImageSpan, so the underlying text still holds the face names.
 * setMixedText builds such content from a string whose segments are split on △, and getPostText
 * returns the plain text with any △ removed.
 */
package cn.calsaza.uikit.ui.chat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

public class FaceChatEditText extends AppCompatEditText {

  /**
   * Counts delete presses made while the field is empty; typed text resets it, so the event fires
   * once each time the field is emptied.
   */
  private int mEmptyTime = 0;

  public FaceChatEditText(Context context) {
    super(context);
    init();
  }

  public FaceChatEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FaceChatEditText(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Every constructor calls this, so both listeners are attached however the view is created.
   */
  private void init() {
    setOnKeyListener((v, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_DEL) {
        if (TextUtils.isEmpty(getText().toString())) {
          mEmptyTime += 1;
          // Press and release both count, so the first delete on an empty field posts; typing
          // resets the count for the next time the field is emptied.
          if (mEmptyTime == 2) {
            EventBus.getDefault().post(new EventOnPostEditIsEmpty());
          }
        }
      }
      // Returning false leaves the key to the default handling, so delete still removes characters
      // when the field is not empty.
      return false;
    });
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          mEmptyTime = 0;
        }
      }
    });
  }

  /**
   * Covers the whole face name with an ImageSpan of the face drawable, sized to its intrinsic
   * bounds, so the image shows while the name stays in the text.
   */
  public void insertFace(Face face) {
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
    // With no cursor (-1) or the cursor at the end, the face is appended; otherwise it goes in at
    // the cursor. Example: text "ab" with the cursor at 1 gives "a", then the face, then "b".
    if (index < 0 || index >= editable.length()) {
      editable.append(spannableString);
    } else {
      editable.insert(index, spannableString);
    }
  }

  /**
   * Inserts at getSelectionStart directly, with no append branch like the one in insertFace.
   */
  private void insertText(String text) {
    int index = getSelectionStart(); //获取光标所在位置
    Editable editable = getEditableText();
    editable.insert(index, text);
  }

  /**
   * Requests focus first, then handles each △-separated segment in turn: one that FaceManager
   * knows as a face name becomes an image, and any other goes in as plain text. Existing text is
   * kept. Example: "hi△smile", with a face named "smile", inserts "hi" and then the smile image.
   */
  public void setMixedText(String mixedText) {
    requestFocus();
    String[] textArr = mixedText.split("△");
    for (String text : textArr) {
      Face face = FaceManager.getInstance().getFaceByName(text);
      if (face == null) { // 无emoji
        insertText(text);
      } else {
        insertFace(face);
      }
    }
  }

  /**
   * The text still holds face names from insertFace, and only the △ delimiter is stripped.
   */
  public String getPostText() {
    return getText().toString().replace("△", "");
  }
}
