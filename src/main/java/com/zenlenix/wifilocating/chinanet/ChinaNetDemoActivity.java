/*
 * A test screen for CtWifiApi: buttons initialise and release the API, log in on a background
 * DemoLoginThread, log out, start a Wi-Fi scan and cycle through a table of account/password
 * pairs. Every result comes back as a message to DemoHandler, and DemoDialerListener starts a
 * per-second TimeoutTask on the shared timer after a successful login.
 */
package com.zenlenix.wifilocating.chinanet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.akazam.api.ctwifi.CtWifiApi;
import com.akazam.api.ctwifi.WifiUtil;
import com.zenlenix.wifilocating.R;

import java.util.Timer;

public class ChinaNetDemoActivity extends Activity implements View.OnClickListener{
	CtWifiApi wifiApi;
    /**
     * Shared by every countdown task; cancelled in onDestroy.
     */
    Timer timer = new Timer();
    TimeoutTask countdownTask;  
    Handler handler = new DemoHandler(this);
    WifiUtil.IWifiListener wifiListener = new WifiStateListener(this);
    /**
     * Account and password pairs that fillAccount copies into the edit fields in turn.
     */
    String[][] accounts = new String[][] {
    		{"<account-1>","<password-1>"},
    		{"<account-2>","<password-2>"},
    		{"<account-3>","<password-3>"},
    		{"<account-4>","<password-4>"},
    		{"<account-5>","<password-5>"},
    		{"<account-6>","<password-6>"},
    		{"<account-7>","<password-7>"},
    		{"<account-8>","<password-8>"},
    		{"<account-9>","<password-9>"},
    		{"<account-10>","<password-10>"}
    	};
	int accountIndex = 0;
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cnet_demo);
		wifiApi = new CtWifiApi();
		WifiUtil.init(this);
		WifiUtil.getInstance().addListener(wifiListener);
		
		findViewById(R.id.btninit).setOnClickListener(this);
		findViewById(R.id.btnclear).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.btnScan).setOnClickListener(this);
		findViewById(R.id.btnChangeAccount).setOnClickListener(this);
		fillAccount();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WifiUtil.getInstance().removeListener(wifiListener);
		timer.cancel();
	}

	// cycles through the demo accounts
	private void fillAccount() {
		EditText editUser = (EditText)findViewById(R.id.editUser);
    	EditText editPass = (EditText)findViewById(R.id.editPass);
    	if (accountIndex >= accounts.length) {
    		accountIndex = 0;
    	}
    	editUser.setText(accounts[accountIndex][0]);
    	editPass.setText(accounts[accountIndex][1]);
		accountIndex++;
	}


	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
        	case R.id.btnLogin:
        		TextView editUser = (TextView)findViewById(R.id.editUser);
            	TextView editPass = (TextView)findViewById(R.id.editPass);
            	
            	String userString = editUser.getText().toString();
            	String passString = editPass.getText().toString(); 
                // The login runs on a separate thread; its outcome comes back to handler as
                // message codes.
                new DemoLoginThread(this, userString, passString).start();
                break;
        	case R.id.btninit:
        		// The status text is sent as message 100 right after init returns, without
        		// checking its outcome.
        		wifiApi.init(this, new DemoDialerListener(this));
        		handler.sendMessage(Message.obtain(handler, 100, "初始化成功"));
        		break;
        	case R.id.btnclear:
        		wifiApi.release();
        		handler.sendMessage(Message.obtain(handler, 100, "清洁溜溜"));
        		break;
        	case R.id.btnLogout:
        		if(wifiApi.isLogined()){ //只有登录成功状态才可以有效的退出登录
        			wifiApi.logout(-1);
    			}
    			break;
			case R.id.btnScan:
				WifiUtil.getInstance().StartScan();
				break;
			case R.id.btnChangeAccount:
				fillAccount();
				break;
		}
    }
	
    public static boolean isChinaNetConnected(){
    	return WifiUtil.getInstance().isConnectChinaNet();
    }

    /**
     * Splits seconds into hours, minutes and seconds; e.g. 3725 gives 1 h, 125 s left, 2 min, 5 s,
     * so "01:02:05". Returns null if formatting throws.
     */
    public static String formatDuration(long sec)
    {
    	
    	String str = null;
    	int hour = (int) (sec/60/60);
    	sec -= hour*3600;
    	int minute = (int) (sec/60);
    	sec -= minute * 60;
    	try{
    		str = String.format("%02d:%02d:%02d",hour,minute,sec);
    	}catch(Exception e){
    		
    	}
    	return str;
    }
}
