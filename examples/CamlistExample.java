/*
 * Shows the camlist views in a plain Activity under Robolectric: a SetCamConfigView with a
 * CamSetting, and a SetSTAModeView whose listener prints OK/Cancel. It prints the networks that
 * the camera lists (-Dtplib.wifi=...), picks the first, types a password, taps OK and prints what
 * the camera's Wi-Fi library was sent. See the README for the command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belralor.ImageFocus_Alpha.R;
import com.melmelor.MyApp;
import com.melmelor.camlist.CamSetting;
import com.melmelor.camlist.SetCamConfigView;
import com.melmelor.camlist.SetSTAModeView;
import com.melmelor.toupview.TpLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CamlistExample {
    @Test
    public void run() throws InterruptedException {
        // setup() runs create, start and resume, so the activity has a window before the views are
        // added to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        SetCamConfigView configView = new SetCamConfigView(activity, null);
        // The setting starts off, so the click on its switch below should turn it on and store
        // true under "cam_hardware".
        CamSetting hardware = new CamSetting("cam_hardware", false);
        configView.setItem(hardware);
        SetSTAModeView staView = new SetSTAModeView(activity, null);
        staView.setTitleButtonListener(new SetSTAModeView.ConnectionListener() {
            @Override
            public void onOkClicked() {
                System.out.println("listener: OK");
            }

            @Override
            public void onCancelClicked() {
                System.out.println("listener: Cancel");
            }
        });
        screen.addView(configView);
        screen.addView(staView);
        activity.setContentView(screen);
        // Runs the work posted to the main looper, layout included, before any view is queried.
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox hardwareSwitch = configView.findViewById(R.id.bt_switch);
        hardwareSwitch.performClick();
        System.out.println("setting " + hardware.getPrefKey() + ": " + hardware.isEnabled()
                + ", stored " + MyApp.settings.getBoolean(hardware.getPrefKey(), false));

        ListView list = staView.findViewById(R.id.list_wifi);
        // The count less the footer rows gives the networks alone. For example, with
        // -Dtplib.wifi=Lab,Office and one footer, getCount is 3 and two names are printed.
        System.out.println("networks: " + (list.getCount() - list.getFooterViewsCount()));
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
            System.out.println("  " + list.getItemAtPosition(i));
        // With only footers left there is no network to pick, and clicking row 0 would hit a
        // footer.
        if (list.getCount() == list.getFooterViewsCount()) {
            System.out.println("the camera lists no network: give some with -Dtplib.wifi=Lab,Office");
            return;
        }

        // Picking a network moves the view to its password page.
        shadowOf(list).performItemClick(0);
        EditText password = staView.findViewById(R.id.page_enterpassword).findViewById(R.id.input_password);
        password.setText("secret123");
        Button ok = staView.findViewById(R.id.Title_RightBtn);
        // OK is switched on by the view's polling timer, not by setText, so the loop lets real
        // time pass and idles the looper: at most 20 × 50 ms, about 1 s.
        for (int i = 0; i < 20 && !ok.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("OK enabled: " + ok.isEnabled());
        ok.performClick();
        // The library records what it was sent, and the lines below read it back.
        TpLib lib = TpLib.getInstance();
        System.out.println("sent: PutWiFi(" + lib.getSentSSID() + ", " + lib.getSentPassword()
                + "), parameter 23 = " + lib.getSentParam(23));
        // Stops the view's polling before the run ends.
        staView.release();
    }
}
