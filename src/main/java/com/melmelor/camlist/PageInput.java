/*
 * Shows a Wi-Fi credentials form inflated from a layout, with either an editable SSID field or a
 * read-only SSID label, plus a password field. The fixedSsid flag is first read from a styled
 * attribute and later set by setFixedSSID. It decides which SSID view is visible and which one
 * getSSID reads, so the two always agree. A toggle button switches the password field between
 * masked and plain text, and callers read the entered values through getSSID and getPassword.
 */
package com.melmelor.camlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belralor.ImageFocus_Alpha.R;
import com.melmelor.toupview.StyleAttrs;

public class PageInput extends FrameLayout {
    private final EditText ssidInput;
    private final EditText passwordInput;
    private final TextView ssidText;
    /**
     * True when the SSID comes from ssidText rather than ssidInput; once set, nothing in this
     * class sets it back to false.
     */
    private boolean fixedSsid;

    public PageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PageInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View root = LayoutInflater.from(context).inflate(R.layout.lyt_addwifi, this, true);
        ssidInput = root.findViewById(R.id.input_ssid);
        passwordInput = root.findViewById(R.id.input_password);
        ssidText = root.findViewById(R.id.text_ssid);
        ImageButton showPasswordBt = root.findViewById(R.id.btn_showpassword);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.pageInputAttrs);
        // Reads index 0 of StyleAttrs.pageInputAttrs; if the attribute is absent, the page starts
        // with an editable SSID.
        fixedSsid = a.getBoolean(0, false);
        a.recycle();
        // scroll a long SSID as a marquee while it is being touched, also after setFixedSSID
        ssidText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ssidText.requestFocus();
                        ssidText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ssidText.clearFocus();
                        ssidText.setEllipsize(null);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the ellipsize change.
                return false;
            }
        });
        if (fixedSsid) {
            ssidText.setVisibility(VISIBLE);
            ssidInput.setVisibility(GONE);
        } else {
            ssidText.setVisibility(GONE);
            ssidInput.setVisibility(VISIBLE);
        }
        showPasswordBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's activated state is the toggle itself: activated means the password
                // is shown as plain text, not activated means it is masked.
                v.setActivated(!v.isActivated());
                passwordInput.setInputType(v.isActivated() ? InputType.TYPE_CLASS_TEXT :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back after the last
                // character and typing continues at the end.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public String getSSID() {
        return fixedSsid ? ssidText.getText().toString() : ssidInput.getText().toString();
    }

    /**
     * Switches to the read-only label for good and clears any password typed before; for example,
     * picking network B after typing a password for network A leaves the password field empty.
     */
    public void setFixedSSID(String ssid) {
        if (!fixedSsid) {
            fixedSsid = true;
            ssidInput.setVisibility(GONE);
            ssidText.setVisibility(VISIBLE);
        }
        ssidText.setText(ssid);
        passwordInput.setText("");
    }
}
