/*
 * Lets the user pick or type a Wi-Fi network and sends the credentials to the device through
 * TpLib. A HorizonContainer holds three pages: index 1 is the scan-result list shown first, index
 * 0 is a password page for a network picked from the list, and index 2 is a page for typing both
 * SSID and password. Scan results reach ssidList through a handler registered with TpLib, and a
 * timer polls the current page to enable OK. The title bar's OK and Cancel buttons are only shown
 * on the two input pages, and release must be called to stop the timer and detach the scan
 * handler.
 */
package com.melmelor.camlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralor.ImageFocus_Alpha.R;
import com.melmelor.MessageDialog;
import com.melmelor.toupview.TpLib;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SetSTAModeView extends LinearLayout {

    private final View root;
    private HorizonContainer container;
    private ListView wifiList;
    private ArrayAdapter<String> wifiAdapter;
    private PageInput addWifiPage;
    private PageInput passwordPage;
    /**
     * Backing list of wifiAdapter; it is only changed inside the scan handler, which then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<String> ssidList = new ArrayList<>();
    private CheckBox connectCheck;
    private View connectBar;
    private View footer;
    private final TpLib wifiLib;
    private ConnectionListener listener;
    private Button cancelButton;
    private Button okButton;
    private TextView titleText;
    private Timer timer;
    private Handler handler = null;

    public SetSTAModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetSTAModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SetSTAModeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        root = LayoutInflater.from(context).inflate(R.layout.lyt_setstamode, this, true);
        wifiLib = TpLib.getInstance();
        initViews();
        // Listeners, including the TpLib scan handler, are set up before the first scan request so
        // the results have a receiver.
        setListeners();
        refreshWifiList();
    }

    private void showMessage(String ssid, String password) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.show(ssid, password);
    }

    private void initViews() {
        cancelButton = root.findViewById(R.id.Title_LeftBtn);
        cancelButton.setText(getContext().getString(R.string.str_btn_cancel));
        okButton = root.findViewById(R.id.Title_RightBtn);
        okButton.setText(getContext().getString(R.string.str_btn_ok));
        // Both title buttons start hidden because the list page is shown first and OK and Cancel
        // are only offered on the input pages.
        cancelButton.setVisibility(GONE);
        okButton.setVisibility(GONE);
        titleText = root.findViewById(R.id.Title_CenterText);
        titleText.setText(R.string.str_wifi_available);
        container = root.findViewById(R.id.container);
        wifiList = root.findViewById(R.id.list_wifi);
        connectBar = root.findViewById(R.id.bar_connect);
        connectCheck = root.findViewById(R.id.cb_connect);
        footer = root.findViewById(R.id.footer_wifilist);
        wifiAdapter = new ArrayAdapter<>(getContext(), R.layout.wifi_item, R.id.text_ssid, ssidList);
        View last = new View(getContext());
        last.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        last.setBackgroundColor(0x00000000);
        wifiList.setAdapter(wifiAdapter);
        wifiList.addFooterView(last);
        wifiList.setScrollbarFadingEnabled(false);
        addWifiPage = root.findViewById(R.id.page_addwifi);
        passwordPage = root.findViewById(R.id.page_enterpassword);
        container.setStartPage(1);
        // OK starts disabled; the polling timer enables it once the visible input page has both
        // fields filled.
        okButton.setEnabled(false);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 disables OK and greys its text, message 1 enables it; the isEnabled
                // checks skip redundant recolouring on the ticks where nothing changed.
                switch (msg.what) {
                    case 0:
                        if (okButton.isEnabled()) {
                            okButton.setEnabled(false);
                            okButton.setTextColor(getResources().getColor(R.color.btn_disabled_text));
                        }
                        break;
                    case 1:
                        if (!okButton.isEnabled()) {
                            okButton.setEnabled(true);
                            okButton.setTextColor(getResources().getColor(R.color.btn_pressed));
                        }
                        break;
                }
            }
        };
        // poll the input pages and enable the OK button only when SSID and password are filled in
        timer = new Timer();
        // Ticks on the Timer thread every 100 ms after a 100 ms delay, so the check and the button
        // changes go through the handler. Page 1 always reports false, which keeps OK disabled there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The pages are read on the handler's thread, which owns the views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int idx = container.getChildIndex();
                        boolean result = false;
                        String ssid, password;
                        // For example, on page 2 with SSID "Lab" and an empty password the result
                        // is false, so message 0 keeps OK disabled.
                        switch (idx) {
                            case 0:
                                ssid = passwordPage.getSSID();
                                password = passwordPage.getPassword();
                                result = !ssid.isEmpty() && !password.isEmpty();
                                break;
                            case 1:
                                break;
                            case 2:
                                ssid = addWifiPage.getSSID();
                                password = addWifiPage.getPassword();
                                result = !ssid.isEmpty() && !password.isEmpty();
                                break;
                        }
                        handler.sendEmptyMessage(result ? 1 : 0);
                    }
                });
            }
        }, 100, 100);
    }

    /**
     * Call when the view is discarded: it stops the polling timer, which would otherwise keep
     * posting to the handler every 100 ms, and removes the scan handler from TpLib.
     */
    public void release() {
        timer.cancel();
        wifiLib.setWifiListHandler(null);
    }

    /**
     * Only requests a scan; the list itself is refilled by the handler registered in setListeners
     * when TpLib delivers a message.
     */
    public void refreshWifiList() {
        if (wifiLib != null) {
            wifiLib.GetWifiList();
        }
    }

    private void connectWifi(WifiCredentials credential) {
        // If the checkbox in the connect bar is ticked, the SSID and password are shown in a
        // dialog before they are sent.
        if (connectCheck.isChecked())
            showMessage(credential.ssid, credential.password);
        wifiLib.PutWiFi(credential.ssid, credential.password);
        wifiLib.SetParamValueByID(23, 1);
    }

    @SuppressLint("HandlerLeak")
    private void setListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the list page Cancel only notifies the listener. On either input page it
                // returns to the list, hides the connect bar and both title buttons, restores the
                // title and closes the soft keyboard.
                if (container.getChildIndex() == 1) {
                    if (listener != null)
                        listener.onCancelClicked();
                } else {
                    container.scrollToPage(1);
                    connectBar.setVisibility(GONE);
                    cancelButton.setVisibility(GONE);
                    okButton.setVisibility(GONE);
                    titleText.setText(getResources().getString(R.string.str_wifi_available));
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    PageInput input = container.getChildIndex() == 2 ? addWifiPage : passwordPage;
                    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 has no credentials to send, so OK there only shows a toast.
                int childIdx = container.getChildIndex();
                WifiCredentials credentials;
                switch (childIdx) {
                    case 0:
                        credentials = new WifiCredentials(passwordPage.getSSID(),
                                passwordPage.getPassword());
                        break;
                    case 2:
                        credentials = new WifiCredentials(addWifiPage.getSSID(), addWifiPage.getPassword());
                        break;
                    default:
                        Toast.makeText(getContext(), "please choose a wifi or in putwifi", Toast.LENGTH_SHORT).show();
                        return;
                }
                // Only the SSID is checked here, and the listener is told only after connectWifi
                // has sent the credentials.
                if (!credentials.ssid.isEmpty()) {
                    connectWifi(credentials);
                    if (listener != null)
                        listener.onOkClicked();
                } else {
                    Toast.makeText(getContext(), "enter ssid ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer opens page 2 for a network that is not in the list, showing the
                // connect bar and both title buttons.
                container.scrollToPage(2);
                connectBar.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
                okButton.setVisibility(VISIBLE);
                titleText.setText(getResources().getString(R.string.str_wifi_configure));
            }
        });
        wifiLib.setWifiListHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each result replaces the whole list, and a single trailing newline is cut from
                // each name, so "Home\n" is listed as "Home".
                ssidList.clear();
                for (String ssid : msg.getData().getStringArray("data")) {
                    if (ssid.endsWith("\n")) ssid = ssid.substring(0, ssid.length() - 1);
                    ssidList.add(ssid);
                }
                wifiAdapter.notifyDataSetChanged();
            }
        });
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                container.scrollToPage(0);
                connectBar.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
                okButton.setVisibility(VISIBLE);
                // setFixedSSID shows the chosen name as a read-only label and clears any password
                // left from an earlier pick.
                passwordPage.setFixedSSID(wifiAdapter.getItem(position));
                titleText.setText(getResources().getString(R.string.str_wifi_configure));
            }
        });
        connectBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the bar toggles the checkbox, which connectWifi reads to
                // decide whether the dialog appears.
                connectCheck.setChecked(!connectCheck.isChecked());
            }
        });
    }

    /**
     * The listener hears Cancel only on the list page, and OK only after a non-empty SSID has been
     * sent.
     */
    public void setTitleButtonListener(ConnectionListener l) {
        listener = l;
    }

    public interface ConnectionListener {
        void onOkClicked();

        void onCancelClicked();
    }

    /**
     * Holds one network's credentials; the one-argument constructor leaves the password as an
     * empty string.
     */
    public static class WifiCredentials {
        public String ssid = "";
        public String password = "";

        public WifiCredentials(String ssid) {
            this.ssid = ssid;
        }

        public WifiCredentials(String ssid, String password) {
            this(ssid);
            this.password = password;
        }
    }
}
