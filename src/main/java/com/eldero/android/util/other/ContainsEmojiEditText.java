/*
 * An EditText with an input filter that drops surrogate characters and characters in the Unicode
 * "other symbol" category from typed or pasted text.
 */
package com.eldero.android.util.other;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * description: 不允许输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Surrogate halves make up characters outside the Basic Multilingual Plane, so
                    // both halves of such a character are dropped. Symbols like many pictographs
                    // fall under OTHER_SYMBOL.
                    if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        kept.append(c);
                    }
                }
                // Returning null accepts the input unchanged. Otherwise the filtered text replaces
                // what was entered.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
