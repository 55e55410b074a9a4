/*
 * Editable text view that combines a caption with one image, placed after the text by
 * setEndMixedText or before it by setStartMixedText. Both setters clear the content first. They
 * then insert the text with two trailing spaces and a placeholder word carrying an ImageSpan, in
 * opposite orders. Touch dispatch is switched off, so the view displays content without reacting
 * to taps.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图文混排
 */
public class MixedContentTextView extends AppCompatEditText {
    public MixedContentTextView(Context context) {
        super(context);
    }

    public MixedContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The eight-character placeholder stays in the text, and the ImageSpan draws the drawable over
     * it at its intrinsic size, aligned to the line bottom.
     */
    private void insertEndDrawable(Drawable drawable){
        //插入占位后缀
        String imageKey = "drawable";
        SpannableString ms = new SpannableString(imageKey);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        ms.setSpan(imageSpan,
                0,
                imageKey.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selectionStart = getSelectionStart();
        Editable editableText = getEditableText();
        // If the cursor is inside the text, the image goes two characters after it; at the end of
        // the text or with no selection, it is appended.
        if(selectionStart >= 0 && selectionStart < editableText.length()) {
            editableText.insert(selectionStart + 2, ms);
        } else {
            editableText.append(ms);
        }
    }

    private void insertStartDrawable(Drawable drawable){
        //插入占位
        String imageKey = "drawable";
        SpannableString ms = new SpannableString(imageKey);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        ms.setSpan(imageSpan,
                0,
                imageKey.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selectionStart = getSelectionStart();
        Editable editableText = getEditableText();
        // On empty text the cursor cannot be below length 0, so the placeholder is appended and
        // then followed by two spaces, giving 10 characters.
        if(selectionStart >= 0 && selectionStart < editableText.length()) {
            editableText.insert(selectionStart, ms);
        } else {
            editableText.append(ms);
        }
        editableText.append("  ");
    }

    private void insertText(String text) {
        // Inserts at the current cursor instead of appending, so the cursor decides where the
        // caption lands relative to the image.
        getEditableText().insert(getSelectionStart(), text);
    }


    /**
     * 设置后缀图文
     * @param text
     * @param drawable
     */
    public void setEndMixedText(String text, Drawable drawable) {
        setText("");
        insertText(text + "  ");
        if(drawable != null) {
            insertEndDrawable(drawable);
        }
    }

    /**
     * 设置前缀缀图文
     * @param text
     * @param drawable
     */
    public void setStartMixedText(String text, Drawable drawable) {
        setText("");
        if(drawable != null) {
            insertStartDrawable(drawable);
        }
        insertText(text + "  ");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without passing the event on means the view never handles touches, so
        // taps do not focus it, move the cursor or open the keyboard.
        return false;
    }
}
