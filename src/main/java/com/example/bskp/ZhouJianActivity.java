/*
 * Looks up and shows the handling history of one waybill number. The number reaches danhaoText by
 * typing, from a camera scan returned to onActivityResult, or from the hardware scanner listener
 * registered in onResume; each scan fill plays the success sound. The query button wraps the
 * number in JSON and posts it with the stored staff number and password through diaoyongphp. It
 * then rebuilds textView from the "posts" array of the reply. The server address and credentials
 * are read once in onCreate from MesystemDAO and reused for every query.
 */
package com.example.bskp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MesystemDAO;
import com.ixnevik.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhouJianActivity extends Activity {
	/**
	 * Holds at most one playing stream; the two sounds are loaded in onCreate and the pool is
	 * released in onDestroy.
	 */
	private SoundPool soundpool = null;
	/**
	 * Reused so that a new message replaces the text of the one on screen instead of queueing
	 * another toast.
	 */
	private Toast mToast = null;
	private MesystemDAO mesystemDAO;

	private SoundUtils mSoundUtils;
	private int soundid;
	private int soundid_err;
	private ScannerManager mScannerManager;

	private String fuwuqishijian;

	private TextView textView;

	/* 查询 */
	private Button chaxun = null;
	/* 扫描 */
	private ImageButton saomiao = null;

	/* 单号 */
	private TextView danhaoText = null;

	/* 信息获取 */
	private String serverip = "";
	private String wangdiandaima = "";
	private String wangdianmingcheng = "";
	private String wangdianbianma = "";
	private String gonghao = "";
	private String xingming = "";
	private String mima = "";

	/**
	 * Used as both the connect timeout and the socket read timeout in diaoyongphp.
	 */
	private int TIMEOUT_MILLISEC = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		CustomTitle.getCustomTitle(this, "走件流程");
		
		setContentView(R.layout.activity_zoujian);

		danhaoText = (TextView) findViewById(R.id.zoujianeditText1);

		saomiao = (ImageButton) findViewById(R.id.zoujianbutton3);
		saomiao.setOnClickListener(saomiaoListener);

		chaxun = (Button) findViewById(R.id.zoujianbutton1);
		chaxun.setOnClickListener(chaxunListener);

		textView = (TextView) findViewById(R.id.zjlistView11);
		mesystemDAO = new MesystemDAO(getBaseContext());

		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load(this, R.raw.success, 1);
		soundid_err = soundpool.load(this, R.raw.beep, 1);

		// Loaded before any click can happen; diaoyongphp depends on serverip, gonghao and mima
		// being set here.
		wangdianbianma = mesystemDAO.get_WangDianBianMa().toString();
		wangdiandaima = mesystemDAO.get_WangDianDaiMa().toString();
		wangdianmingcheng = mesystemDAO.get_WangDianMingCheng().toString();
		gonghao = mesystemDAO.get_GongHao();
		xingming = mesystemDAO.get_MingCheng();
		mima = mesystemDAO.get_MiMa();
		serverip = mesystemDAO.Get_ServerIP();
		initSound();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful scan is handled; a cancelled scan leaves the current number untouched,
		// and requestCode is not checked.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			danhaoText.setText(scanResult.toString());
			soundpool.play(soundid, 1, 1, 0, 0, 1);
		}
	}

	private void showTextToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SYSRQ key is consumed so the system never handles it; every other key goes to the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SYSRQ:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initSound() {
		mSoundUtils = SoundUtils.getInstance();
		mSoundUtils.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hardware scanner is enabled and the listener attached on every resume.
		initScanner();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Any exception in the scanner teardown is swallowed, so the sound pool is still released
		// and super.onDestroy still runs.
		try {
			if (mScannerManager != null) {
				mScannerManager
						.removeScannerStatusListener(mIScannerStatusListener);
			}
			mScannerManager.scannerEnable(false);
			mScannerManager = null;
		} catch (Exception e) {
		}
		soundpool.release();
		super.onDestroy();
	}

	private void initScanner() {
		try {
			mScannerManager = ScannerManager.getInstance();
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(1);
			mScannerManager.setDataTransferType(3);
			mScannerManager.addScannerStatusListener(mIScannerStatusListener);
		} catch (Exception e) {
		}
	}

	private View.OnClickListener chaxunListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A number must be longer than 8 characters; an 8-character entry only shows the
			// prompt and sends no request.
			if (danhaoText.getText().toString().length() <= 8) {
				showTextToast("请输入单号");
			} else {
				String bsmystr = "";
				// If put fails, bsmystr stays empty and the request is still sent.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("DanHao", danhaoText.getText().toString());
					bsmystr = jsonObject.toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// The five arguments become the form fields bsmystr1 to bsmystr5 in this order.
				String FanHui = diaoyongphp(gonghao.toString(), mima.toString(),
						bsmystr, "走件流程", "bs13");

				JSONArray jArray;
				try {
					// The display is cleared first. If the reply is not JSON with a "posts" array,
					// for example the exception text diaoyongphp returns on a timeout, it stays
					// empty and the failure toast appears.
					textView.setText("");
					jArray = new JSONObject(FanHui).getJSONArray("posts");
					// Each record is prepended, so later records end up above earlier ones: posts
					// [A, B] for number X display as "单号:X", then B's lines, then A's lines. A
					// missing key makes getString throw, which leaves the text partly built and
					// shows the failure toast.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject e = jArray.getJSONObject(i);

						// For a dispatch scan the courier line is prepended before the type and
						// date line, so it shows directly beneath that line.
						if (e.getString("操作类型").toString().equals("派件扫描")) {
							textView.setText("业务员: " + e.getString("业务员姓名").toString()
									+ "\r\n" + textView.getText().toString());
						}
						if (e.getString("操作类型").toString().equals("签收扫描")) {
							textView.setText(e.getString("备注").toString() + "\r\n"
									+ textView.getText().toString());
						}
						textView.setText(e.getString("操作类型").toString() + " "
								+ e.getString("操作日期").toString() + "\r\n"
								+ textView.getText().toString());

					}
					textView.setText("单号:" + danhaoText.getText().toString()
							+ "\r\n" + textView.getText().toString());

				} catch (JSONException e1) {
					showTextToast("查询失败");
				}

			}

		}

	};

	private View.OnClickListener saomiaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 激活相机扫描
			Intent intent = new Intent();
			intent.setClass(ZhouJianActivity.this, CaptureActivity.class);
			// The camera scanner's result comes back through onActivityResult under the key
			// "result".
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * The scanner callback posts its work here so that danhaoText is updated on the main thread,
	 * where the activity and this handler were created.
	 */
	Handler handler = new Handler();
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
		@Override
		public void onScannerResultChanage(final byte[] data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String szCode = null;
					try {
						// If UTF-8 decoding throws, szCode stays null and the field and sound are
						// left alone.
						szCode = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (szCode != null) {
						danhaoText.setText(szCode.toString());
						soundpool.play(soundid, 1, 1, 0, 0, 1);
					}
				}
			});
		}

		// 扫描头返回的状态
		@Override
		public void onScannerStatusChanage(int status) {
			System.out.println("onScannerStatusChanage-------" + status);
		}
	};

	/**
	 * Blocks until the server answers or a timeout expires, and returns the response body. Any
	 * failure, including a non-2xx status rejected by BasicResponseHandler, returns the
	 * exception's toString instead, so callers can tell a failure apart only by parsing the
	 * result.
	 */
	private String diaoyongphp(String bsmystr1, String bsmystr2,
			String bsmystr3, String bsmystr4, String bsmystr5) {
		String result;

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					TIMEOUT_MILLISEC);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);

			HttpClient httpclient = new DefaultHttpClient(httpParams);

			// 这个地方需要设置php地址
			String fullurl = serverip.toString() + "?user=1000000001&format=json";
			HttpPost httppost = new HttpPost(fullurl);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("bsmystr1", bsmystr1));
				nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));
				nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));
				nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));
				nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				result = httpclient
						.execute(httppost, responseHandler);
			} catch (Exception e) {
				result = e.toString();
			}
			// Runs after both success and the inner catch, so the connection manager is shut down
			// after each request that got this far.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e2) {
			result = e2.toString();
		}
		return result;
	}

}
