/*
 * Shows one on/off switch for a camera setting and keeps it in step with that setting. setItem
 * binds a CamSetting and loads its enabled state into the checkbox. Each later toggle stores the
 * new state in the app's shared preferences under the setting's key and updates the bound object.
 */
package com.melmelor.camlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralor.ImageFocus_Alpha.R;
import com.melmelor.MyApp;

public class SetCamConfigView extends LinearLayout {
    private View root;
    private CheckBox switchBox;
    private CamSetting camSetting;

    public SetCamConfigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetCamConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SetCamConfigView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        root = LayoutInflater.from(context).inflate(R.layout.lyt_cam_setting, this, true);
        initViews();
    }

    private void initViews() {
        ((TextView) root.findViewById(R.id.Title_CenterText)).setText(R.string.str_cam_set);
        ((TextView) root.findViewById(R.id.text_name)).setText(R.string.str_cam_hw);
        switchBox = root.findViewById(R.id.bt_switch);
        switchBox.setOnCheckedChangeListener((button, checked) -> saveSwitchState(button, checked));
    }

    /**
     * Needs setItem to have run first, because camSetting is only assigned there; apply writes the
     * preference asynchronously.
     */
    private void saveSwitchState(CompoundButton button, boolean checked) {
        MyApp.settings.edit().putBoolean(camSetting.getPrefKey(), checked).apply();
        camSetting.setEnabled(checked);
    }

    public void setItem(CamSetting setting) {
        // camSetting is assigned before setChecked because a change of checked state fires the
        // listener, which then writes the value for this setting rather than a previous one.
        this.camSetting = setting;
        switchBox.setChecked(setting.isEnabled());
    }
}
