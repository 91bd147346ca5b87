/*
 * Drives SetSTAModeView inside a plain Activity. setUp sets tplib.wifi to "Lab,Office" before the
 * view is built, so the list shows those two networks, and it records each listener call in
 * `heard`. tearDown releases the view and clears the property. The page shown is read from the
 * HorizonContainer's child index: 1 is the list, 0 the password page for a picked network, 2 the
 * add-network page opened from the footer. OK is enabled by a timer, so tests call poll before
 * checking it. The last test covers SetCamConfigView and the value it stores in MyApp.settings.
 */
package camlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belralor.ImageFocus_Alpha.R;
import com.melmelor.MyApp;
import com.melmelor.camlist.CamSetting;
import com.melmelor.camlist.HorizonContainer;
import com.melmelor.camlist.PageInput;
import com.melmelor.camlist.SetCamConfigView;
import com.melmelor.camlist.SetSTAModeView;
import com.melmelor.toupview.TpLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CamlistTest {
    private Activity activity;
    private SetSTAModeView sta;
    /**
     * Listener calls in order, "ok;" or "cancel;"; an empty string means the listener was never
     * called.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() {
        // Set before the view is built, so the list it shows holds Lab and Office.
        System.setProperty("tplib.wifi", "Lab,Office");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sta = new SetSTAModeView(activity, null);
        sta.setTitleButtonListener(new SetSTAModeView.ConnectionListener() {
            @Override
            public void onOkClicked() {
                heard.append("ok;");
            }

            @Override
            public void onCancelClicked() {
                heard.append("cancel;");
            }
        });
        activity.setContentView(sta);
        idle();
    }

    @After
    public void tearDown() {
        // The view is released first, so its polling stops before the property it reads is
        // cleared.
        sta.release();
        System.clearProperty("tplib.wifi");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 100 ms polling timer run, and waits up to 2 s more for OK to be enabled. */
    private void poll() {
        // && binds tighter than ||, so the loop always runs 10 rounds (about 500 ms, several timer
        // ticks) and goes on while OK is off, up to 50 rounds in all. For example, if OK turns on
        // in round 3 the loop still runs to 10; if it never turns on, the loop stops at 50, about
        // 2.5 s.
        for (int i = 0; i < 10 || i < 50 && !ok().isEnabled(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The sleep lets real time pass for the timer, and idle runs whatever was posted to
            // the main looper meanwhile.
            idle();
        }
    }

    private <T extends View> T find(int pageId, int viewId) {
        // Both input pages hold views with the same ids (text_ssid, input_ssid, input_password),
        // so the lookup goes through the page first; sta.findViewById alone would return the first
        // match.
        return sta.findViewById(pageId).findViewById(viewId);
    }

    private Button ok() {
        return sta.findViewById(R.id.Title_RightBtn);
    }

    private int page() {
        return ((HorizonContainer) sta.findViewById(R.id.container)).getChildIndex();
    }

    @Test
    public void pickedNetworkGetsPasswordAndOkSendsItToCamera() {
        ListView list = sta.findViewById(R.id.list_wifi);
        assertEquals("Lab", list.getItemAtPosition(0));
        assertEquals("Office", list.getItemAtPosition(1));
        // The list page is child 1 at the start; the pick below shows child 0.
        assertEquals(1, page());
        shadowOf(list).performItemClick(1);
        assertEquals(0, page());
        assertEquals("Office", ((TextView) find(R.id.page_enterpassword, R.id.text_ssid)).getText().toString());
        // With an empty password the timer leaves OK off.
        poll();
        assertFalse(ok().isEnabled());
        ((EditText) find(R.id.page_enterpassword, R.id.input_password)).setText("pw-office");
        poll();
        assertTrue(ok().isEnabled());
        ok().performClick();
        assertEquals("Office", TpLib.getInstance().getSentSSID());
        assertEquals("pw-office", TpLib.getInstance().getSentPassword());
        // Along with the SSID and password, parameter 23 is expected to be sent with the value 1.
        assertEquals(Integer.valueOf(1), TpLib.getInstance().getSentParam(23));
        assertEquals("ok;", heard.toString());
    }

    @Test
    public void footerPageNeedsSsidAndPasswordAndListPageNeverEnablesOk() {
        poll();
        assertFalse(ok().isEnabled());
        // A click on OK still runs its handler while OK is disabled; on the list page it only
        // shows the toast.
        ok().performClick();   // the list page holds no credentials
        assertEquals("please choose a wifi or in putwifi", ShadowToast.getTextOfLatestToast());
        sta.findViewById(R.id.footer_wifilist).performClick();
        assertEquals(2, page());
        ((EditText) find(R.id.page_addwifi, R.id.input_password)).setText("secret");
        poll();
        assertFalse(ok().isEnabled());
        ok().performClick();
        // A password alone is not enough on the add page; the SSID is asked for.
        assertEquals("enter ssid ", ShadowToast.getTextOfLatestToast());
        ((EditText) find(R.id.page_addwifi, R.id.input_ssid)).setText("Typed");
        poll();
        assertTrue(ok().isEnabled());
        // Neither click on OK reached the listener, since each came without full credentials.
        assertEquals("", heard.toString());
    }

    @Test
    public void cancelGoesBackToListThenTellsListener() {
        sta.findViewById(R.id.footer_wifilist).performClick();
        Button cancel = sta.findViewById(R.id.Title_LeftBtn);
        // The first Cancel, on the add page, only goes back to the list and hides Cancel and the
        // connect bar; only the second, on the list page, tells the listener.
        cancel.performClick();
        assertEquals(1, page());
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, sta.findViewById(R.id.bar_connect).getVisibility());
        assertEquals("", heard.toString());
        cancel.performClick();
        assertEquals("cancel;", heard.toString());
    }

    @Test
    public void connectBoxShowsSsidAndPasswordBeforeSending() {
        shadowOf((ListView) sta.findViewById(R.id.list_wifi)).performItemClick(0);
        // With the connect box checked, OK first shows an alert quoting the SSID and password, and
        // they are still sent.
        sta.findViewById(R.id.bar_connect).performClick();
        assertTrue(((CheckBox) sta.findViewById(R.id.cb_connect)).isChecked());
        ((EditText) find(R.id.page_enterpassword, R.id.input_password)).setText("pw-lab");
        ok().performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.contains("\"Lab\"") && message.contains("\"pw-lab\""));
        assertEquals("Lab", TpLib.getInstance().getSentSSID());
    }

    @Test
    public void releaseStopsPollingAndListUpdates() {
        sta.findViewById(R.id.footer_wifilist).performClick();
        // After release, neither the changed property with refreshWifiList nor full credentials
        // has any effect. The list keeps Lab and Office: 3 rows less the footer is 2, and OK stays
        // off.
        sta.release();
        System.setProperty("tplib.wifi", "Other");
        sta.refreshWifiList();
        ((EditText) find(R.id.page_addwifi, R.id.input_ssid)).setText("Typed");
        ((EditText) find(R.id.page_addwifi, R.id.input_password)).setText("secret");
        poll();
        assertFalse(ok().isEnabled());
        assertEquals(2, ((ListView) sta.findViewById(R.id.list_wifi)).getAdapter().getCount() - 1);
    }

    @Test
    public void fixedSsidAttributeAndSetFixedSsidClearsPassword() {
        // The password page shows a fixed SSID as text, while the add page starts with an input
        // field; setFixedSSID switches a page to the fixed form and empties its password.
        assertEquals(View.VISIBLE, find(R.id.page_enterpassword, R.id.text_ssid).getVisibility());
        assertEquals(View.GONE, find(R.id.page_enterpassword, R.id.input_ssid).getVisibility());
        PageInput addPage = sta.findViewById(R.id.page_addwifi);
        assertEquals(View.GONE, find(R.id.page_addwifi, R.id.text_ssid).getVisibility());
        ((EditText) find(R.id.page_addwifi, R.id.input_ssid)).setText("Typed");
        ((EditText) find(R.id.page_addwifi, R.id.input_password)).setText("secret");
        assertEquals("Typed", addPage.getSSID());
        addPage.setFixedSSID("Fixed");
        assertEquals(View.VISIBLE, find(R.id.page_addwifi, R.id.text_ssid).getVisibility());
        assertEquals(View.GONE, find(R.id.page_addwifi, R.id.input_ssid).getVisibility());
        assertEquals("Fixed", addPage.getSSID());
        assertEquals("", addPage.getPassword());
    }

    @Test
    public void eyeButtonShowsAndHidesPassword() {
        EditText password = find(R.id.page_addwifi, R.id.input_password);
        View eye = find(R.id.page_addwifi, R.id.btn_showpassword);
        password.setText("secret");
        eye.performClick();
        assertTrue(eye.isActivated());
        // Shown as plain text; hiding it again adds the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        // After the type change the cursor is at the end of the 6 characters of "secret".
        assertEquals(6, password.getSelectionStart());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void camConfigSwitchShowsSettingAndStoresFlipUnderItsKey() {
        SetCamConfigView config = new SetCamConfigView(activity, null);
        // Starts on, so the first click turns it off. Each getBoolean default is the opposite of
        // the value expected, so a key that was never written fails the check.
        CamSetting setting = new CamSetting("cam_hw_test", true);
        config.setItem(setting);
        CheckBox box = config.findViewById(R.id.bt_switch);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(setting.isEnabled());
        assertFalse(MyApp.settings.getBoolean("cam_hw_test", true));
        box.performClick();
        assertTrue(MyApp.settings.getBoolean("cam_hw_test", false));
        assertTrue(setting.isEnabled());
    }
}
