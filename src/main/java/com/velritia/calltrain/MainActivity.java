/*
 * Main screen of a two-page pager: page one takes a phone number and runs an automatic redial
 * loop, page two opens other screens, sharing and the store page. Start reads the number, dials
 * and sets dialing; from then on, each time CallStateListener sees the line go idle it starts a
 * CallCountdownRunnable chain on handler, which dials again after three shown ticks. countdown,
 * countdownRunnable, dialing, handler and countdownText are package-private because those helper
 * classes read and write them directly. Reset and onDestroy set countdown to 0 and dialing to
 * false, which ends a running chain at its next tick and keeps new ones from starting.
 */
package com.velritia.calltrain;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.calltrain.util.IntentUtils;
import com.velritia.calltrain.util.TouchEffects;
import com.velritia.calltrain.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 */
@SuppressLint("InflateParams")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private EditText phoneInput;
	/**
	 * Written by CallCountdownRunnable on each tick and cleared when a chain ends.
	 */
	TextView countdownText;
	private CheckBox checkBox1, checkBox2, checkBox3;
	private Button startButton, resetButton;
	private TextView jcButton, glButton, shareButton, marketButton, weixinButton;
	/**
	 * Toggled both by their own clicks here and by MainPageChangeListener on swipes, so only one
	 * shows as selected.
	 */
	ImageView leftTab, rightTab;

	/**
	 * Created in onCreate before initPages; every countdown tick is posted to it and runs on the
	 * main thread.
	 */
	Handler handler;
	/**
	 * Non-null while a countdown chain is pending; CallStateListener starts a new chain only when
	 * this is null.
	 */
	Runnable countdownRunnable;
	CallStateListener callListener;

	/**
	 * Ticks left in the current countdown; 0 makes the next tick stop without dialing.
	 */
	int countdown = 4;

	/**
	 * Captured only when start is pressed, and each redial uses it, so edits to the field take
	 * effect on the next start press.
	 */
	private String phoneNumber;

	// ViewPager页
	List pageViews = new ArrayList();

	// 获取选中联系人的电话
	private String readContactPhone(Cursor cursor) {
		// Only contacts flagged with a phone number are looked up; phone rows are matched by
		// contact id and the last mobile-type row wins, so a contact with two mobile numbers
		// yields the later one. No phone flag, no rows or no mobile row all give an empty string.
		int hasPhoneNumber = cursor.getInt(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		if (hasPhoneNumber > 0) {
			String id = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = this.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { id }, null);
			String phoneNumber = "";
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int numberColumnIndex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int phoneType = phones
							.getInt(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String number = phones.getString(numberColumnIndex);
					switch (phoneType) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: // 手机号
						phoneNumber = number;
						break;
					default:
						break;
					}
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
				return phoneNumber;
			}
		}
		return "";
	}

	// 设置通话状态监听，state为true时取消监听
	private void setCallListening(boolean state) {
		// The listener is made once and reused, so the instance that was registered is the one
		// unregistered; true passes LISTEN_NONE, false subscribes to call-state changes.
		if(callListener==null){
			callListener = new CallStateListener(this);
		}
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (state) {
			manager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		} else {
			manager.listen(callListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void initPages() {
		// Clearing first means a repeated call would not leave stale pages in the list the adapter
		// counts.
		pageViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		View pageView1 = inflater.inflate(R.layout.view_main_page1, null);
		phoneInput = (EditText) pageView1
				.findViewById(R.id.main_page1_phone_input);
		// The chosen contact's number comes back through onActivityResult into this field.
		phoneInput.setOnTouchListener(new ContactPickTouchListener(this));
		countdownText = (TextView) pageView1
				.findViewById(R.id.main_page1_countdown_text);
		countdownText.setText("");
		checkBox1 = (CheckBox) pageView1.findViewById(R.id.main_page1_checkbox1);
		checkBox2 = (CheckBox) pageView1.findViewById(R.id.main_page1_checkbox2);
		checkBox3 = (CheckBox) pageView1.findViewById(R.id.main_page1_checkbox3);
		startButton = (Button) pageView1.findViewById(R.id.main_page1_start_button);
		resetButton = (Button) pageView1.findViewById(R.id.main_page1_reset_button);
		startButton.setOnTouchListener(TouchEffects.BUTTON_TOUCH_LISTENER);
		startButton.setOnClickListener(this);
		resetButton.setOnTouchListener(TouchEffects.BUTTON_TOUCH_LISTENER);
		resetButton.setOnClickListener(this);
		pageViews.add(pageView1);

		// 绑定第二页控件事件
		View pageView2 = inflater.inflate(R.layout.view_main_page2, null);
		jcButton = (TextView) pageView2
				.findViewById(R.id.main_page2_button_jingcha);
		jcButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		jcButton.setOnClickListener(this);
		glButton = (TextView) pageView2
				.findViewById(R.id.main_page2_button_gonglue);
		glButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		glButton.setOnClickListener(this);
		shareButton = (TextView) pageView2
				.findViewById(R.id.main_page2_button_share);
		shareButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		shareButton.setOnClickListener(this);
		marketButton = (TextView) pageView2
				.findViewById(R.id.main_page2_button_market);
		marketButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		marketButton.setOnClickListener(this);
		weixinButton = (TextView) pageView2
				.findViewById(R.id.main_page2_button_weixin);
		weixinButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		weixinButton.setOnClickListener(this);
		pageViews.add(pageView2);

		// 绑定Tab头事件
		leftTab = (ImageView) findViewById(R.id.main_tab1);
		leftTab.setOnClickListener(this);
		rightTab = (ImageView) findViewById(R.id.main_tab2);
		rightTab.setOnClickListener(this);
		// Tab点击切换监听
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		// The adapter reads pageViews, so both pages are added before it is set.
		viewPager.setAdapter(new MainPagerAdapter(this));
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		viewPager.setCurrentItem(0);
		leftTab.setSelected(true);
		rightTab.setSelected(false);

		// Call-state listening starts here and lasts until onDestroy; it has no effect until
		// dialing is set.
		setCallListening(false);
	}

	// 拨打电话
	public void callPhone() {
		// ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
		// permission; both the start button and the last countdown tick use it.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful picks under request code 10, the code ContactPickTouchListener uses,
		// fill the field; a cancelled pick leaves it unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				try {
					Uri uri = data.getData();
					// Any failure while reading the picked contact is printed and leaves the field
					// as it was.
					Cursor cursor = managedQuery(uri, null, null, null, null);
					cursor.moveToFirst();
					String phone = readContactPhone(cursor);
					phoneInput.setText(phone);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps the helper reports as too quick are dropped before any action.
		if (TouchEffects.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.main_tab1:
			leftTab.setSelected(true);
			rightTab.setSelected(false);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.main_tab2:
			leftTab.setSelected(false);
			rightTab.setSelected(true);
			viewPager.setCurrentItem(1, true);
			break;

		case R.id.main_page1_start_button:
			// Trimming makes a field of only spaces count as empty and show the prompt.
			phoneNumber = phoneInput.getText().toString().trim();
			if (phoneNumber.length() == 0) {
				ToastUtils.showToast("请输入号码");
			} else {
				// Setting countdown to 0 first ends any chain already ticking, so it cannot dial
				// over this call.
				countdown = 0;
				callPhone();
				// From here each hang-up starts a new countdown and redial until reset is pressed.
				dialing=true;
			}
			break;
		case R.id.main_page1_reset_button:
			// Zero ends a pending chain at its next tick; with dialing off, a hang-up starts no
			// new chain.
			countdown = 0;
			countdownText.setText("");
			dialing = false;
			break;

		case R.id.main_page2_button_jingcha:
			IntentUtils.startActivity(v.getContext(), JCActivity.class);
			break;
		case R.id.main_page2_button_gonglue:
			IntentUtils.startActivity(v.getContext(), GLActivity.class);
			break;
		case R.id.main_page2_button_share:
			// Plain-text share of a fixed message, offered through a system chooser.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT,
					"【春运抢票神器】攻略都是浮云，抢票还需神器，用我抢票，HOLD住春运。下载地址：http://download.example/download.html");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "请选择要使用的应用"));
			break;
		case R.id.main_page2_button_weixin:
			IntentUtils.startActivity(v.getContext(), WeiXinActivity.class);
			break;
		case R.id.main_page2_button_market:
			try {
				// Opens this app's page in a store app handling market links; with none installed
				// the launch throws and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intentm = new Intent(Intent.ACTION_VIEW, uri);
				intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentm);
			} catch (ActivityNotFoundException anfe) {
				ToastUtils.showToast("无法启动市场！");
			}
			break;
		}
	}

	// 是否开启挂断后自动重拨
	boolean dialing=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The handler must exist before initPages, whose call listener posts countdown ticks to
		// it.
		handler = new Handler();
		initPages();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing these before unregistering makes any tick still queued end its chain instead of
		// dialing.
		countdown=0;
		dialing=false;
		setCallListening(true);
		super.onDestroy();
	}
	

}
