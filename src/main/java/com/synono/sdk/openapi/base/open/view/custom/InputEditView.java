/*
 * A horizontal composite input built in code: an EditText that takes the remaining width, followed
 * by a clear icon, a show/hide-password icon and an optional text button. Focus and text changes
 * both call updateIcons, which derives each icon's state from the active flags, the focus and the
 * current text. The setters change a flag or an inner view and then rerun updateIcons or
 * applyFilters, so settings made in any order show at once. Writing the public fields directly
 * refreshes nothing until the next focus or text change.
 */
package com.synono.sdk.openapi.base.open.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 组合输入框：输入框 + 清除按钮（有焦点且有内容时显示）+ 明文/密文切换按钮 + 右侧文字按钮
 */
public class InputEditView extends LinearLayout {

    public EditText editText;
    public ImageView clearIv;
    public ImageView transformationIv;
    public TextView rightTv;

    /**
     * Whether the clear icon may appear at all. Even when true, it shows only while the field is
     * focused and non-empty.
     */
    public boolean clearIvIsActive = true;
    /**
     * Off by default, so the password toggle stays hidden until setTransformationIvIsActive(true)
     * is called.
     */
    public boolean transformationIvIsActive = false;
    /**
     * true means the text is shown in plain form. It drives the icon's opacity and the toggle
     * direction, and setEditTextInputType recomputes it.
     */
    public boolean passwordShown = false;
    /**
     * Allowed characters for the digits filter; null means no restriction.
     */
    public String digits;
    /**
     * -1 means no length limit; 0 or more installs a LengthFilter.
     */
    public int maxLength = -1;

    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the EditText take whatever width the icons and the text
        // button leave.
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        clearIv = new ImageView(context);
        clearIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Clearing the text fires afterTextChanged, which hides this icon again.
        clearIv.setOnClickListener(v -> editText.setText(""));
        addView(clearIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        transformationIv = new ImageView(context);
        transformationIv.setImageResource(android.R.drawable.ic_menu_view);
        transformationIv.setOnClickListener(v -> togglePasswordShown());
        addView(transformationIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        rightTv = new TextView(context);
        rightTv.setGravity(Gravity.CENTER);
        // Hidden until setRightTvVisibility shows it.
        rightTv.setVisibility(GONE);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        editText.setOnFocusChangeListener((v, hasFocus) -> updateIcons());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcons();
            }
        });
        // Runs once so the initial state is consistent: no focus and no text, so the clear icon is
        // hidden, and the password icon is hidden too.
        updateIcons();
    }

    private void updateIcons() {
        // Example: clear active, focused, text "ab" means the icon is shown; losing focus hides it
        // even though text remains.
        boolean showClear = clearIvIsActive && editText.hasFocus() && editText.length() > 0;
        clearIv.setVisibility(showClear ? VISIBLE : GONE);
        transformationIv.setVisibility(transformationIvIsActive ? VISIBLE : GONE);
        // Dimmed to 0.4 while the text is masked, full opacity while it is shown.
        transformationIv.setAlpha(passwordShown ? 1f : 0.4f);
    }

    private void togglePasswordShown() {
        passwordShown = !passwordShown;
        // Changing the transformation method can reset the cursor, so the old end position is put
        // back. getSelectionEnd returns -1 when there is no selection, hence the clamp to 0.
        int selection = editText.getSelectionEnd();
        editText.setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editText.setSelection(Math.max(selection, 0));
        updateIcons();
    }

    /**
     * digits 与最大长度都以 InputFilter 实现，之后再设置 inputType 也不会失效
     */
    private void applyFilters() {
        InputFilter digitsFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                // Each inserted character is kept only if it appears in digits.
                if (digits.indexOf(source.charAt(i)) >= 0) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null accepts the insertion unchanged; otherwise the kept subset replaces
            // it. Example: with digits "0123456789", pasting "12a3" keeps "123", whose length 3
            // differs from 4, so "123" is inserted.
            return kept.length() == end - start ? null : kept;
        };
        // The digits filter runs first, so the length limit counts only characters that survived
        // it. When neither is set, setFilters is not called and the filters already installed stay
        // in place.
        if (digits != null && maxLength >= 0) {
            editText.setFilters(new InputFilter[]{digitsFilter, new InputFilter.LengthFilter(maxLength)});
        } else if (digits != null) {
            editText.setFilters(new InputFilter[]{digitsFilter});
        } else if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setEditTextDigits(String digits) {
        this.digits = digits;
        applyFilters();
    }

    public void setEditTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextTextSize(float size) {
        editText.setTextSize(size);
    }

    public void setEditTextInputType(int inputType) {
        editText.setInputType(inputType);
        // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD gives false (masked, icon
        // dimmed); plain TYPE_CLASS_TEXT gives true.
        passwordShown = (inputType & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_PASSWORD;
        updateIcons();
    }

    public void setEditTextTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setEditTextString(String text) {
        editText.setText(text);
    }

    public String getEditTextString() {
        return editText.getText().toString();
    }

    public EditText getEditTextView() {
        return editText;
    }

    public TextView getRightTvView() {
        return rightTv;
    }

    public void requestEditTextFocus() {
        editText.requestFocus();
    }

    public void clearEditTextFocus() {
        editText.clearFocus();
    }

    public void setRightTvText(String text) {
        rightTv.setText(text);
    }

    public void setRightTvTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public void setRightTvTextSize(float size) {
        rightTv.setTextSize(size);
    }

    public void setRightTvVisibility(int visibility) {
        rightTv.setVisibility(visibility);
    }

    public void setRightTvOnClickListener(View.OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    public void setTextWatcherListener(TextWatcher watcher) {
        // Adds rather than replaces, so each call stacks another watcher next to the internal one
        // that refreshes the icons.
        editText.addTextChangedListener(watcher);
    }

    public void setClearIvIsActive(boolean active) {
        // Visibility is refreshed at once instead of waiting for the next focus or text change.
        clearIvIsActive = active;
        updateIcons();
    }

    public void setTransformationIvIsActive(boolean active) {
        transformationIvIsActive = active;
        updateIcons();
    }
}
