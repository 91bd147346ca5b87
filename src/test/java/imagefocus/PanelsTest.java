/*
 * Drives the ImageFocus camera panels under Robolectric against the ShadowImageFocus camera. It
 * checks three directions: a slider drag or click sets the camera's value, a panel's default
 * button resets values, and a value the camera reports through nativeNotify moves the widgets
 * back. Each test starts the activity, opens a panel by its button and keeps its root in the panel
 * field, which the view and text helpers search. The property imagefocus.cam.fixed, read by the
 * shadow's init, marks parameters as not adjustable, so it is set before start. Slider progress
 * runs 0..1000 and maps linearly onto the parameter's min..max.
 */
package imagefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Belralor.imagefocus_alpha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends CameraTestBase {
    /**
     * TOUPNAM_PARA ids, matching the rows of the RANGES table in ShadowImageFocus; for example,
     * TEMP 4 is colour temperature 2000..15000 with default 6500.
     */
    private static final int TEMP = 4, TINT = 5, AGAIN = 2, EXPOTIME = 1, TARGET = 3, HUE = 7, GAMMA = 10;
    private static final int AEXPO = 11, AWB = 12, BINSKIP = 13, HZ = 14, LOWLIGHT = 17;

    /**
     * Root of the panel last opened; the helpers search only it, so it must be reassigned after
     * each openPanel.
     */
    private View panel;

    /**
     * Generic so the caller's variable type picks the cast; a wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return panel.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Plays the camera reporting a value, then calls idle() so the panel has applied it before the
     * next assertion.
     */
    private void notifyCamera(int param, int value) {
        activity.nativeNotify(param, value);
        idle();
    }

    @Test
    public void whiteBalanceSlidersOnePushDefaultsAndNotifications() {
        start(URL);
        panel = openPanel(R.id.btn_wb);
        SeekBar temp = view(R.id.control_ctbar);
        assertEquals(346, temp.getProgress());   // default 6500 in 2000..15000
        assertFalse(view(R.id.check_autowb).isEnabled());   // only for a camera without tint
        // Progress 500 maps to 2000 + 500 * 13000 / 1000 = 8500.
        drag(temp, 500);
        assertEquals(8500, camera().currentValue(TEMP));
        assertEquals("8500", text(R.id.tv_ct_value));
        // Tint range 200..2500: 200 + 400 * 2300 / 1000 = 1120.
        drag(view(R.id.control_tintbar), 400);
        assertEquals(1120, camera().currentValue(TINT));
        view(R.id.btn_ct).performClick();
        assertEquals(1, camera().currentValue(AWB));
        view(R.id.btn_default_wb).performClick();
        idle();
        assertEquals(6500, camera().currentValue(TEMP));
        assertEquals(1000, camera().currentValue(TINT));
        assertEquals(346, temp.getProgress());
        notifyCamera(TEMP, 10000);
        // (10000 - 2000) / 13000 * 1000 = 615.4, held as 615.
        assertEquals(615, temp.getProgress());
        assertEquals("10000", text(R.id.tv_ct_value));
    }

    @Test
    public void notificationOutsideRangeIsClampedToItsEnd() {
        start(URL);
        panel = openPanel(R.id.btn_wb);
        notifyCamera(TEMP, 20000);
        // 20000 is past the max 15000, so the bar sits at its end, 1000, and the label shows the
        // max rather than the reported number.
        assertEquals(1000, ((SeekBar) view(R.id.control_ctbar)).getProgress());
        assertEquals("15000", text(R.id.tv_ct_value));
        notifyCamera(TEMP, 0);
        assertEquals(0, ((SeekBar) view(R.id.control_ctbar)).getProgress());
        assertEquals("2000", text(R.id.tv_ct_value));
    }

    @Test
    public void autoWhiteBalanceLocksTemperatureAndDefaultsSkipDisabledSliders() {
        System.setProperty("imagefocus.cam.fixed", "5");   // a camera without tint
        start(URL);
        panel = openPanel(R.id.btn_wb);
        CheckBox auto = view(R.id.check_autowb);
        SeekBar temp = view(R.id.control_ctbar);
        // With tint, id 5, fixed, the tint bar and the one-push button are disabled while the auto
        // box becomes usable.
        assertFalse(view(R.id.control_tintbar).isEnabled());
        assertFalse(view(R.id.btn_ct).isEnabled());
        drag(temp, 500);
        auto.performClick();
        idle();
        assertEquals(1, camera().currentValue(AWB));
        assertFalse(temp.isEnabled());
        view(R.id.btn_default_wb).performClick();
        assertEquals(8500, camera().currentValue(TEMP));   // locked by auto white balance
        auto.performClick();
        idle();
        assertEquals(0, camera().currentValue(AWB));
        assertTrue(temp.isEnabled());
        // The camera's report checks the box and locks the slider again without any click.
        notifyCamera(AWB, 1);
        assertTrue(auto.isChecked());
        assertFalse(temp.isEnabled());
    }

    @Test
    public void autoModeTakesTheCameraAnswer() {
        System.setProperty("imagefocus.cam.fixed", "5,12");   // auto white balance refused
        start(URL);
        panel = openPanel(R.id.btn_wb);
        view(R.id.check_autowb).performClick();
        idle();
        // Id 12 is fixed, so the shadow keeps 0, and the panel follows that answer rather than the
        // click, leaving the temperature bar enabled.
        assertEquals(0, camera().currentValue(AWB));
        assertTrue(view(R.id.control_ctbar).isEnabled());
    }

    @Test
    public void exposureAutoBoxSlidersDefaultsAndNotifications() {
        start(URL);
        panel = openPanel(R.id.btn_exposure);
        CheckBox auto = view(R.id.check_autoexp);
        assertTrue(auto.isChecked());   // read from the camera during the search
        assertTrue(view(R.id.control_expbar).isEnabled());
        assertFalse(view(R.id.control_gainbar).isEnabled());
        drag(view(R.id.control_expbar), 600);
        // Target range 10..260: 10 + 600 * 250 / 1000 = 160.
        assertEquals(160, camera().currentValue(TARGET));
        auto.performClick();
        idle();
        assertEquals(0, camera().currentValue(AEXPO));
        assertFalse(view(R.id.control_expbar).isEnabled());
        drag(view(R.id.control_exptimebar), 500);
        // 100 + 500 * 200000 / 1000 = 100100 microseconds, labelled in milliseconds as 100.1ms.
        assertEquals(100100, camera().currentValue(EXPOTIME));
        assertEquals("100.1ms", text(R.id.tv_exptime_value));
        drag(view(R.id.control_gainbar), 500);
        // Gain is held times 100, so 300 shows as 3.0.
        assertEquals(300, camera().currentValue(AGAIN));
        assertEquals("3.0", text(R.id.tv_gain_value));
        view(R.id.btn_default_exp).performClick();
        idle();
        assertEquals(120, camera().currentValue(TARGET));
        assertEquals(25100, camera().currentValue(EXPOTIME));
        assertEquals(100, camera().currentValue(AGAIN));
        notifyCamera(AGAIN, 250);
        // (250 - 100) / 400 * 1000 = 375, the reverse of the drag mapping.
        assertEquals(375, ((SeekBar) view(R.id.control_gainbar)).getProgress());
        assertEquals("2.5", text(R.id.tv_gain_value));
        notifyCamera(AEXPO, 1);
        assertTrue(auto.isChecked());
        assertFalse(view(R.id.control_exptimebar).isEnabled());
    }

    @Test
    public void lowLightBoxOnlyForCameraWithoutTintInAutoExposure() {
        System.setProperty("imagefocus.cam.fixed", "5");
        start(URL);
        panel = openPanel(R.id.btn_exposure);
        CheckBox lowLight = view(R.id.check_lowlight);
        assertTrue(lowLight.isEnabled());
        assertFalse(view(R.id.control_expbar).isEnabled());
        lowLight.performClick();
        idle();
        assertEquals(1, camera().currentValue(LOWLIGHT));
        notifyCamera(LOWLIGHT, 0);
        assertFalse(lowLight.isChecked());
    }

    @Test
    public void colourSlidersDefaultsAndNotifications() {
        start(URL);
        panel = openPanel(R.id.btn_colorset);
        drag(view(R.id.control_huebar), 750);
        // Hue range -180..180: -180 + 750 * 360 / 1000 = 90.
        assertEquals(90, camera().currentValue(HUE));
        assertEquals("90", text(R.id.tv_hue_value));
        drag(view(R.id.control_gammabar), 750);
        // Gamma range 20..180: 20 + 750 * 160 / 1000 = 140.
        assertEquals(140, camera().currentValue(GAMMA));
        view(R.id.btn_default_color).performClick();
        idle();
        assertEquals(0, camera().currentValue(HUE));
        assertEquals(100, camera().currentValue(GAMMA));
        notifyCamera(HUE, -90);
        assertEquals(249, ((SeekBar) view(R.id.control_huebar)).getProgress());   // 249.99 truncated
    }

    @Test
    public void notificationsReachOnlyTheShownPanel() {
        start(URL);
        panel = openPanel(R.id.btn_colorset);
        // Gain and temperature reports arrive while only the colour panel is shown; they must not
        // move its hue bar.
        notifyCamera(AGAIN, 250);
        notifyCamera(TEMP, 10000);
        assertEquals(499, ((SeekBar) view(R.id.control_huebar)).getProgress());   // unmoved
        // Closes the colour popup so the next openPanel shows the exposure panel's own views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        panel = openPanel(R.id.btn_exposure);
        assertEquals("2.5", text(R.id.tv_gain_value));   // the cached value
    }

    @Test
    public void lightChoiceSetsFrequencyAndFollowsNotifications() {
        start(URL);
        panel = openPanel(R.id.btn_light);
        CompoundButton ac50 = view(R.id.radio_AC50), ac60 = view(R.id.radio_AC60), dc = view(R.id.radio_DC);
        // HZ defaults to 0, the AC60 choice; AC50 is 1 and DC is 2.
        assertTrue(ac60.isChecked());
        ac50.performClick();
        assertEquals(1, camera().currentValue(HZ));
        assertFalse(ac60.isChecked());
        notifyCamera(HZ, 2);
        assertTrue(dc.isChecked());
        assertFalse(ac50.isChecked());
    }

    @Test
    public void speedChoiceSetsBinSkipAndFollowsNotifications() {
        start(URL);
        panel = openPanel(R.id.btn_speed);
        CompoundButton bin = view(R.id.radio_Bin), skip = view(R.id.radio_Skip);
        // BINSKIP defaults to 0, bin; skip is 1.
        assertTrue(bin.isChecked());
        skip.performClick();
        assertEquals(1, camera().currentValue(BINSKIP));
        assertFalse(bin.isChecked());
        notifyCamera(BINSKIP, 0);
        assertTrue(bin.isChecked());
        assertFalse(skip.isChecked());
    }

    @Test
    public void panelsAreDisabledWithoutCamera() {
        // start(null) leaves an alert dialog open; its positive button is pressed before the
        // panels are tried.
        start(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each row holds a panel's opening button first, then every control of that panel that
        // must be disabled.
        int[][] panels = {
            {R.id.btn_wb, R.id.control_ctbar, R.id.control_tintbar, R.id.check_autowb, R.id.btn_ct, R.id.btn_default_wb},
            {R.id.btn_exposure, R.id.control_expbar, R.id.control_exptimebar, R.id.control_gainbar,
                R.id.check_autoexp, R.id.check_lowlight, R.id.btn_default_exp},
            {R.id.btn_colorset, R.id.control_huebar, R.id.control_saturationbar, R.id.control_brightnessbar,
                R.id.control_contrastbar, R.id.control_gammabar, R.id.btn_default_color},
            {R.id.btn_light, R.id.radio_AC50, R.id.radio_AC60, R.id.radio_DC},
            {R.id.btn_speed, R.id.radio_Bin, R.id.radio_Skip},
        };
        for (int[] ids : panels) {
            panel = openPanel(ids[0]);
            for (int i = 1; i < ids.length; i++)
                assertFalse(view(ids[i]).isEnabled());
            // Dismissed so the next row's openPanel shows that row's panel.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
    }
}
