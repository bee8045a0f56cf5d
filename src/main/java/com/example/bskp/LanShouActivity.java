/*
 * Runs the pickup-scanning screen. A waybill number comes from the hardware scanner listener, the
 * camera capture screen, the Enter key or the pickup button, and lanshoucaozuo sorts it by length:
 * 6 characters pick the next outlet, 4 characters pick the salesperson, and anything longer than 8
 * characters is submitted. A submission fetches the server time into fuwuqishijian, asks the
 * server whether the number exists, then updates or adds the pickup record and adds a routing
 * record. Every request goes through diaoyongphp, which posts five form fields to serverip. The
 * operator fields loaded in onCreate are copied into each request.
 */
package com.example.bskp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
import com.quatevex.sqlite.model.Mewangdianxinxi;
import com.quatevex.sqlite.model.Meyewuyuanxinxi;
import com.ixnevik.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

//揽收扫描
public class LanShouActivity extends Activity {

	/**
	 * Created with a maximum of one stream, so only one sound plays at a time.
	 */
	private SoundPool soundpool = null;
	/**
	 * Sound played on success; soundid_err is played on every rejection or failure.
	 */
	private int soundid;
	private int soundid_err;
	private SoundUtils mSoundUtils;

	/**
	 * A single toast is reused so that quick successive messages replace its text instead of
	 * queuing.
	 */
	private Toast mToast = null; 

	private Button lanshou = null;
	private Button shanchu = null;
	private ImageButton saomiao = null;
	private TextView danhaoText = null;
	private TextView yunfeiText = null;
	private TextView daishouText = null;
	private TextView daofuText = null;
	private TextView zhongliangText = null;
	private TextView textView;

	private Spinner spinner_xiayiwangdian;
	private Spinner spinner_yewuyuan;

	/**
	 * Read from MesystemDAO in onCreate; diaoyongphp appends a query string to it, so it must be a
	 * complete URL.
	 */
	private String serverip = "";

	MesystemDAO mesystemDAO;
	MewangdianxinxiDAO mewangdianxinxiDAO;
	MeyewuyuanxinxiDAO meyewuyuanxinxiDAO;

	/**
	 * Both lists are loaded once in onCreate and their names fill the spinners in the same order.
	 */
	List<Mewangdianxinxi> mmList;
	List<Meyewuyuanxinxi> yyList;

	/**
	 * Operator identity fields, filled in onCreate and copied into every request; gonghao and mima
	 * are sent as the first two form fields.
	 */
	String wangdiandaima="";
	String wangdianmingcheng="";
	String wangdianbianma="";
	String gonghao="";
	String xingming="";
	String mima="";
	/**
	 * Set once per submission in lanshoucaozuo; EditData, addData and addDataZJ all read it, so
	 * they must run after it is set.
	 */
	String fuwuqishijian;//获取服务器时间

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mesystemDAO = new MesystemDAO(getBaseContext());
		xingming=mesystemDAO.get_MingCheng();
		CustomTitle.getCustomTitle(this, "揽收扫描【" + xingming.toString() + "】");			

		setContentView(R.layout.activity_lanshou);

		lanshou = (Button) findViewById(R.id.lanshoubutton1);
		lanshou.setOnClickListener(lanshouListener);

		shanchu = (Button) findViewById(R.id.lanshoubutton3);
		shanchu.setOnClickListener(shanchuListener);

		saomiao =(ImageButton)findViewById(R.id.lanshoubutton4);
		saomiao.setOnClickListener(saomiaoListener);

		danhaoText = (TextView) findViewById(R.id.lanshoueditText1);
		// Enter in the number field triggers a submission through onKey.
		danhaoText.setOnKeyListener(onKey);
		yunfeiText = (TextView) findViewById(R.id.lanshoueditText2);
		daishouText = (TextView) findViewById(R.id.lanshoueditText3);
		daofuText = (TextView) findViewById(R.id.lanshoueditText4);
		textView = (TextView) findViewById(R.id.tv12);

		zhongliangText = (TextView) findViewById(R.id.lanshouzhongliang);
		spinner_xiayiwangdian = (Spinner) findViewById(R.id.lanshouSpinner02);
		spinner_yewuyuan = (Spinner) findViewById(R.id.lanshouSpinner01);


		mesystemDAO = new MesystemDAO(getBaseContext());
		mewangdianxinxiDAO = new MewangdianxinxiDAO(getBaseContext());
		// The lists must be loaded before huoquxiayiwangdian and huodeyewuyuan build their
		// adapters from them.
		mmList = mewangdianxinxiDAO.getScrollData();

		meyewuyuanxinxiDAO = new MeyewuyuanxinxiDAO(getBaseContext());
		yyList = meyewuyuanxinxiDAO.getScrollData();

		soundpool = new SoundPool(1,AudioManager.STREAM_NOTIFICATION,100);
		soundid = soundpool.load(this, R.raw.success, 1);
		soundid_err = soundpool.load(this, R.raw.beep, 1);

		// The spinners show display names, and the submit methods look records up again by the
		// selected name.
		huoquxiayiwangdian();
		huodeyewuyuan();

		wangdianbianma =  mesystemDAO.get_WangDianBianMa().toString();
		wangdiandaima =  mesystemDAO.get_WangDianDaiMa().toString();
		wangdianmingcheng =  mesystemDAO.get_WangDianMingCheng().toString();
		gonghao =  mesystemDAO.get_GongHao();
		xingming = mesystemDAO.get_MingCheng();
		mima=mesystemDAO.get_MiMa();
		// Must be set before any diaoyongphp call, including the server-time lookup made on the
		// first submission.
		serverip=mesystemDAO.Get_ServerIP();
		initSound();
	}

	/**
	 * If building the adapter throws, the exception is swallowed and the spinner has no items, so
	 * lanshoucaozuo keeps answering "请选择业务员".
	 */
	private void huodeyewuyuan()//获取业务员
	{
		try
		{
			List<String> names = new ArrayList<String>();
			for(int i = 0;i < yyList.size();i ++)
			{
				names.add(yyList.get(i).getyewuyuanname().toString());
			} 

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			spinner_yewuyuan.setAdapter(adapter);			
			spinner_yewuyuan.setVisibility(View.VISIBLE);
		}catch(Exception e)
		{

		}
	}

	//快速录单 -- 扫描 
	public void lanshoucaozuo() {
		// Both spinners must have a non-empty selection before any input is examined.
		if (spinner_yewuyuan.getSelectedItem() == null || spinner_yewuyuan.getSelectedItem().toString().length() == 0)
		{
			showTextToast("请选择业务员");
		}
		else if (spinner_xiayiwangdian.getSelectedItem() == null || spinner_xiayiwangdian.getSelectedItem().toString().length() == 0)
		{
			showTextToast("请选择下一网点");
		}
		else
		{
			// Length decides the action. For example, "123456" selects an outlet, "1234" selects a
			// salesperson, a length of 5, 7 or 8 is an input error, and 9 or more characters is
			// treated as a waybill.
			if(danhaoText.getText().toString().length()<=8)
			{
				if(danhaoText.getText().toString().length()==6)
				{
					PiPeiWangDian(danhaoText.getText().toString());
				}
				else if(danhaoText.getText().toString().length()==4)
				{
					PiPeiYeWuYuan(danhaoText.getText().toString()); 
				}
				else
				{
					showTextToast("输入错误");
					soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				}
			}
			else
			{
				// The time is fetched once and shared by both records of this submission, so the
				// pickup date and the routing date match.
				fuwuqishijian=huoqufuwuqitime().toString(); 
				String zhongliang = zhongliangText.getText().toString();
				String yunfei = yunfeiText.getText().toString(); // 运费
				String daishou = daishouText.getText().toString(); // 代收货款
				String daofu = daofuText.getText().toString(); // 到付

				// A blank value or the literal text "null" becomes "0", so Float.parseFloat on
				// daofu succeeds and the server receives a number.
				if (TextUtils.isEmpty(yunfei) || yunfei.equals("null")) {
					yunfei = "0";
				}
				if (TextUtils.isEmpty(daishou) || daishou.equals("null")) {
					daishou = "0";
				}
				if (TextUtils.isEmpty(daofu) || daofu.equals("null")) {
					daofu = "0";
				}
				if (TextUtils.isEmpty(zhongliang) || zhongliang.equals("null")) {
					zhongliang = "0";
				}
				// An existing number is updated through EditData and a new one is added through
				// addData. Because of the && short-circuit, addDataZJ runs only if that first call
				// succeeded.
				if(IsCunZai(danhaoText.getText().toString())){
					if (EditData(danhaoText.getText().toString(),
							spinner_xiayiwangdian.getSelectedItem().toString(),
							zhongliang, yunfei, daishou, daofu)
							&& addDataZJ(danhaoText.getText().toString(), spinner_xiayiwangdian
								.getSelectedItem().toString())) {
						showTextToast("揽收成功");
						soundpool.play(soundid, 1, 1, 0, 0, 1);
						// Prepends a line such as "1234567890 1.5kg" so the newest pickup appears
						// on top.
						textView.setText(danhaoText.getText().toString() + " "
								+ zhongliang.toString() + "kg" + "\r\n"
								+ textView.getText().toString());
						// Cleared only on success; after a failure the number stays in the field
						// for a retry.
						danhaoText.setText("");
					} else {
						showTextToast("揽收失败");
						soundpool.play(soundid_err, 1, 1, 0, 0, 1);
					}
				}
				else
				{
					if (addData(danhaoText.getText().toString(),
							spinner_xiayiwangdian.getSelectedItem().toString(),
							zhongliang, yunfei, daishou, daofu)
							&& addDataZJ(danhaoText.getText().toString(), spinner_xiayiwangdian
								.getSelectedItem().toString())) {
						showTextToast("揽收成功");
						soundpool.play(soundid, 1, 1, 0, 0, 1);
						textView.setText(danhaoText.getText().toString() + " "
								+ zhongliang.toString() + "kg" + "\r\n"
								+ textView.getText().toString());
						danhaoText.setText("");
					} else {
						showTextToast("揽收失败");
						soundpool.play(soundid_err, 1, 1, 0, 0, 1);
					}
				}
			}
		}
	}

	//按值选中下拉项
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		// Searches by display text and selects the first match. When nothing matches, the current
		// selection is left unchanged.
		SpinnerAdapter apsAdapter = spinner.getAdapter(); // 得到SpinnerAdapter对象
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i);// 选中项
				break;
			}
		}
	}

	/**
	 * The parameter shadows the gonghao field, so inside this method gonghao is the scanned code,
	 * not the operator's number.
	 */
	private void PiPeiYeWuYuan(String gonghao)  
	{
		// The lookup sits outside the try block. A null result throws inside the try and is
		// reported as a wrong salesperson number.
		Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan_GH(gonghao);

		try
		{
			if(meyewuyuanxinxi.getyewuyuanname().length()>0)
			{
				this.setSpinnerItemSelectedByValue(spinner_yewuyuan, meyewuyuanxinxi.getyewuyuanname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				danhaoText.setText("");
			}
			else
			{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				showTextToast("业务员工号错误");
			}
		}
		catch(Exception e)
		{
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);
			showTextToast("业务员工号错误");
		}

	}



	/**
	 * Same flow as PiPeiYeWuYuan, but it matches a 6-character outlet code and selects the
	 * next-outlet spinner.
	 */
	private void PiPeiWangDian(String daima)  
	{
		Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian_DaiMa(daima);

		try
		{
			if(mewangdianxinxi.getwangdianname().length()>0)
			{
				this.setSpinnerItemSelectedByValue(spinner_xiayiwangdian, mewangdianxinxi.getwangdianname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				danhaoText.setText("");
			}
			else
			{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				showTextToast("网点代码错误");
			}
		}
		catch(Exception e)
		{
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);
			showTextToast("网点代码错误");
		}

	}

	
	/**
	 * Receives the next-outlet spinner's name and writes that outlet's code, name and number into
	 * the XiaYiWangDian fields. It sends the whole pickup record with "bs10" and succeeds only on
	 * the exact reply "修改成功".
	 */
	private boolean EditData(String danhao, String shangyiwangdian, String zhongliang,
			String yunfei, String daishou, String daofu) {
		Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);

		Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(spinner_yewuyuan.getSelectedItem()
				.toString());

		String bsmystr = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);
			jsonObject.put("LanShouRiQi", fuwuqishijian.toString());
			jsonObject.put("ZhongLiang", zhongliang.toString());
			// With daofu "12" and yunfei "8", the amount is 12 and the payment type is "到付". With
			// daofu "0", the amount is 8 and the type is "现付". A non-numeric daofu returns false
			// before the server is contacted.
			if (Float.parseFloat(daofu) > 0) {
				jsonObject.put("YunFeiJinE", daofu.toString());
				jsonObject.put("FuKuanFangShi", "到付");
			} else {
				jsonObject.put("YunFeiJinE", yunfei.toString());
				jsonObject.put("FuKuanFangShi", "现付");
			}

			jsonObject.put("DaiShouJinE", daishou.toString());
			jsonObject.put("KuaiJianLeiXing", "包裹");
			jsonObject.put("YunShuFangShi", "汽运");

			jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi.getyewuyuangonghao().toString());
			jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi.getyewuyuanname().toString());
			jsonObject.put("KeHuBianHao", "");
			jsonObject.put("KeHuMingCheng", "");
			jsonObject.put("MuDeShengFen", "");

			jsonObject.put("XiaYiWangDianDaiMa", mewangdianxinxi.getwangdiannumber()
					.toString());
			jsonObject.put("XiaYiWangDianMingCheng", mewangdianxinxi.getwangdianname()
					.toString());
			jsonObject.put("XiaYiWangDianBianHao", mewangdianxinxi.getwangdianbianhao()
					.toString());

			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);

			jsonObject.put("CaoZuoDianNaomac", "移动设备");

			// If a JSONException occurs, bsmystr remains "" and the request is still sent.
			bsmystr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			return false; // 到付金额不是数字
		}

		String FanHui = diaoyongphp(gonghao.toString(), mima.toString(), bsmystr,
				"揽收记录", "bs10");
		// Error replies from diaoyongphp are exception text, which never matches this string, so
		// any network failure gives false.
		if (FanHui.equals("修改成功")) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Builds the same payload as EditData but sends it with "bs12" to create the record; success
	 * requires the exact reply "添加成功".
	 */
	private boolean addData(String danhao, String shangyiwangdian, String zhongliang,
			String yunfei, String daishou, String daofu) {

		Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);

		Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(spinner_yewuyuan.getSelectedItem()
				.toString());

		String bsmystr = "";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);
			jsonObject.put("LanShouRiQi", fuwuqishijian.toString());
			jsonObject.put("ZhongLiang", zhongliang.toString());
			if (Float.parseFloat(daofu) > 0) {
				jsonObject.put("YunFeiJinE", daofu.toString());
				jsonObject.put("FuKuanFangShi", "到付");
			} else {
				jsonObject.put("YunFeiJinE", yunfei.toString());
				jsonObject.put("FuKuanFangShi", "现付");
			}

			jsonObject.put("DaiShouJinE", daishou.toString());
			jsonObject.put("KuaiJianLeiXing", "包裹");
			jsonObject.put("YunShuFangShi", "汽运");

			jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi.getyewuyuangonghao().toString());
			jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi.getyewuyuanname().toString());
			jsonObject.put("KeHuBianHao", "");
			jsonObject.put("KeHuMingCheng", "");
			jsonObject.put("MuDeShengFen", "");

			jsonObject.put("XiaYiWangDianDaiMa", mewangdianxinxi.getwangdiannumber()
					.toString());
			jsonObject.put("XiaYiWangDianMingCheng", mewangdianxinxi.getwangdianname()
					.toString());
			jsonObject.put("XiaYiWangDianBianHao", mewangdianxinxi.getwangdianbianhao()
					.toString());

			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);

			jsonObject.put("CaoZuoDianNaomac", "移动设备");

			bsmystr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(this.getClass().getSimpleName(), "错误：" + e.toString());
		} catch (NumberFormatException e) {
			return false; // 到付金额不是数字
		}

		String FanHui = diaoyongphp(gonghao.toString(), mima.toString(), bsmystr,
				"揽收记录", "bs12");
		Log.i(this.getClass().getSimpleName(), "返回：" + FanHui);
		if (FanHui.equals("添加成功")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the routing entry to the "走件流程" table. The weight is fixed at "0", the operation type
	 * is "揽收扫描", and the date is the same server time as the pickup record.
	 */
	private boolean addDataZJ(String danhao, String shangyiwangdian) {

		Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);

		Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(spinner_yewuyuan.getSelectedItem()
				.toString());

		String bsmystr = "";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);

			jsonObject.put("ZhongLiang", "0");
			jsonObject.put("CaoZuoRiQi", fuwuqishijian.toString());
			jsonObject.put("CaoZuoLeiXing", "揽收扫描");

			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);
			jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi.getyewuyuangonghao().toString());
			jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi.getyewuyuanname().toString());
			jsonObject.put("YeWuYuanDianHua", "");
			jsonObject.put("ShangYiWangDianMingCheng", "");
			jsonObject.put("ShangYiWangDianDaiMa", "");
			jsonObject.put("XiaYiWangDianMingCheng", mewangdianxinxi.getwangdianname()
					.toString());
			jsonObject.put("XiaYiWangDianDaiMa", mewangdianxinxi.getwangdiannumber()
					.toString());
			jsonObject.put("BeiZhu", "");

			bsmystr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String FanHui = diaoyongphp(gonghao.toString(), mima.toString(), bsmystr,
				"走件流程", "bs12");
		if (FanHui.equals("添加成功")) {
			return true;
		} else {
			return false;
		}
	}

	//删除
	private View.OnClickListener shanchuListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Removes the scanner listener and disables the scanner before leaving; onResume
			// enables it again on return.
			try {
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			} catch (Exception e) {
			}
			// Opens the delete screen with "揽收" labelled through the RETURN_INFO extra.
			Intent startIntent = new Intent(getApplicationContext(), DeleteActivity.class);
			startIntent.putExtra(DeleteActivity.RETURN_INFO, "删除揽收");
			startActivity(startIntent);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture ends the loop. On success the result is submitted and the
		// camera is reopened at once for continuous scanning. The request code is not checked.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result"); 
			danhaoText.setText(scanResult.toString());
			lanshoucaozuo();
			Intent intent = new Intent();
			intent.setClass(LanShouActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	//扫描
	private View.OnClickListener saomiaoListener = new View.OnClickListener() {
		// Request code 0; onActivityResult handles the result.
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(LanShouActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	//揽件
	private View.OnClickListener lanshouListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			lanshoucaozuo();
		}
	};

	//下一网点
	private void huoquxiayiwangdian()// 获取信息
	{
		// Same pattern as huodeyewuyuan, filled from mmList. A swallowed exception leaves the
		// spinner empty, and submissions then stop at "请选择下一网点".
		try {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < mmList.size(); i++) {
				names.add(mmList.get(i).getwangdianname().toString());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_xiayiwangdian.setAdapter(adapter);
			spinner_xiayiwangdian.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	//判断单号是否存在
	private boolean IsCunZai(String danhao)
	{
		// Sends only the number and the operator outlet code with "bs17". Any reply other than
		// exactly "存在", network errors included, counts as new and leads to addData.
		String bsmystr = "";

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("DanHao", danhao);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			bsmystr=jsonObject.toString(); 
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String FanHui = diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "揽收记录", "bs17");
		if(FanHui.equals("存在"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private View.OnKeyListener onKey = new View.OnKeyListener()
	{
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_ENTER://输入完成按下回车键，只在按下时提交
				// The length threshold is 5, so 4-character salesperson codes cannot be submitted
				// with Enter; they need the button or a scan.
				if(event.getAction() == KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length() >= 5)
				{
					lanshoucaozuo();
				}
				// Every Enter event, down or up, is consumed, so the field never receives Enter
				// itself.
				return true;
			}
			return false;
		}
	};


	/**
	 * Formats the local clock with the same pattern that huoqufuwuqitime uses as its fallback.
	 */
	private String GetTime() {// 本地时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	/**
	 * Expects a reply shaped like {"posts":[{"svTime":...}]}. A network error returns exception
	 * text, which fails to parse and falls back to local time. An empty posts array returns ""
	 * with no fallback.
	 */
	private String huoqufuwuqitime()//服务器时间，失败时取本地时间
	{
		String huoquTime = "";
		try
		{
			// Uses fixed credentials and "系统信息" instead of the operator's, so it does not depend
			// on gonghao or mima.
			String FanHuiTime=diaoyongphp("bdadmintime", "SERVER_TIME_PASSWORD", "0", "系统信息", "bs10");
			JSONObject jsonObject = new JSONObject(FanHuiTime);
			JSONArray jArray = jsonObject.getJSONArray("posts");
			if (jArray.length() > 0) {
				JSONObject jsonobject = jArray.getJSONObject(0);
				huoquTime = jsonobject.getString("svTime");
			}
		}
		catch(Exception e)
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			huoquTime = sDateFormat.format(new java.util.Date());
		}
		return huoquTime;
	}

	//提示信息
	private void showTextToast(String msg) {
		// The toast is created on first use and then only has its text replaced.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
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
		// Runs on every return to the screen, which re-enables the scanner that shanchuListener
		// turned off.
		initScanner();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener and disables the scanner; exceptions are swallowed so that the
		// sound pool is still released.
		try {
			if (mScannerManager != null) {
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
			}
			mScannerManager.scannerEnable(false);
			mScannerManager = null;
		} catch (Exception e) {

		}
		soundpool.release();
		super.onDestroy();
	}

	private void initScanner() {
		// Failures are swallowed, so the screen still works through the camera and typing when the
		// scanner is unavailable.
		try {
			mScannerManager = ScannerManager.getInstance();
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(1);
			mScannerManager.setDataTransferType(3);
			mScannerManager.addScannerStatusListener(mIScannerStatusListener);	
		} catch (Exception e) {
		}
	}

	private ScannerManager mScannerManager;


	/**
	 * Scanner callbacks are handed to handler, which belongs to the main thread because it is
	 * created when the activity is constructed. The text field and the submission are therefore
	 * updated on the UI thread.
	 */
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {

		@Override
		public void onScannerResultChanage(final byte[] result) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					String data = null;
					try {
						// Decodes the scan as UTF-8; data stays null only if that encoding is
						// unsupported, and then nothing is submitted.
						data = new String(result, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (null != data) {
						danhaoText.setText(data.toString());
						lanshoucaozuo();
					}
				}
			});

		}

		@Override
		public void onScannerStatusChanage(int status) {
			System.out.println("onScannerStatusChanage-------" + status);
		}
	};
	Handler handler = new Handler();
	
	
	/**
	 * Used for both the connect timeout and the socket read timeout, which are 10 seconds each.
	 */
	int TIMEOUT_MILLISEC = 10000; // 延时时间
	/**
	 * Posts five form fields, URL-encoded as UTF-8, to serverip with a fixed query string, and
	 * returns the response body. Any exception is returned as its toString text, so callers can
	 * tell success only by comparing exact reply strings.
	 */
	private String diaoyongphp(String bsmystr1, String bsmystr2,
            String bsmystr3, String bsmystr4, String bsmystr5) {
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC); 
		try
		{
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			String url=serverip.toString()+"?user=1000000000&format=json";
			HttpPost httppost = new HttpPost(url);
			try
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("bsmystr1",bsmystr1));
				nameValuePairs.add(new BasicNameValuePair("bsmystr2",bsmystr2));
				nameValuePairs.add(new BasicNameValuePair("bsmystr3",bsmystr3));
				nameValuePairs.add(new BasicNameValuePair("bsmystr4",bsmystr4));
				nameValuePairs.add(new BasicNameValuePair("bsmystr5",bsmystr5));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body for success statuses and throws for status
				// 300 or above; the catch below turns that into returned text.
				return httpclient.execute(httppost, responseHandler);
			}
			catch(Exception e)
			{
				return e.toString();
			}
			finally
			{
				// A new client is created for each call, so its connection manager is shut down
				// after every request.
				httpclient.getConnectionManager().shutdown();
			}
		}
		catch(Exception e)
		{
			return e.toString();
		}
	}
}
