/*
 * Drives a send-scan screen in which a waybill number can come from the Enter key, the send
 * button, the camera scan screen or a hardware scanner callback, and each of these can call
 * fajiancaozuo. That method routes by input length: 4 characters pick a salesperson, 6 characters
 * pick the next outlet, other lengths up to 8 are rejected, and longer text is submitted to the
 * server. A submission first fetches server time into fuwuqishijian, asks the server whether a
 * send record exists, then edits or adds it and adds a route record, all built from the spinner
 * selections and the operator fields cached in setupView. Every server call goes through
 * diaoyongphp, which posts five form fields and returns either the response body or an exception's
 * text.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MelixiangjiluDAO;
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

/**
 * Operator outlet and login values are held as strings so every request builder reads the same
 * copies; they are filled once in setupView.
 */
public class FaJianActivity extends Activity {
	
	MesystemDAO mesystemDAO;
	MewangdianxinxiDAO mewangdianxinxiDAO;
	MeyewuyuanxinxiDAO meyewuyuanxinxiDAO;
	MelixiangjiluDAO melixiangjiluDAO;
	
	/**
	 * Loaded once in setupView; the order of these lists sets the order of the spinner items built
	 * from them.
	 */
	List<Mewangdianxinxi> mmList;
	List<Meyewuyuanxinxi> yyList;	
	
	/**
	 * Single-stream pool: soundid plays on success and soundid_err on any rejection or failure;
	 * with one stream, a new play can cut off a sound still playing.
	 */
	private SoundPool soundpool = null;
	private int soundid;
	private int soundid_err;
	/**
	 * Kept and reused by showTextToast.
	 */
	private Toast mToast = null;
	
	private Button fajian = null;
	private Button shanchu = null;
	private ImageButton saomiao = null;
	
	private TextView danhaoText = null;
	private TextView chepaitex= null;
	private TextView JiShuQi=null;
	private CheckBox LiXiangBiaoJi=null;
	/**
	 * Base URL for every diaoyongphp request.
	 */
	private String serverip="";
	
	private Spinner spinner_yewuyuan;
	private Spinner spinner_xiayiwangdian;	
	String wangdiandaima="";
	String wangdianmingcheng="";
	String wangdianbianma="";
	String gonghao="";
	String xingming="";
	String mima="";
	/**
	 * Set at the start of each long-number submission and read by the three record builders, so
	 * huoqufuwuqitime must run before them.
	 */
	String fuwuqishijian;
	
	private TextView textView;
	//超时时间10秒
    int TIMEOUT_MILLISEC = 10000; 
		

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mesystemDAO=new MesystemDAO(this.getBaseContext());
		xingming=mesystemDAO.get_MingCheng();
		CustomTitle.getCustomTitle(FaJianActivity.this, "发件扫描【"+ xingming.toString()+ "】");
		setContentView(R.layout.activity_fajian);

		// setupView loads the lists, spinners and operator fields that the submit path depends on.
		setupView();
		initSound();
	}

	/**
	 * 初始化控件
	 */
	private void setupView() {

		fajian = (Button) findViewById(R.id.fajianbutton1);
		fajian.setOnClickListener(fajianListener);
		shanchu = (Button) findViewById(R.id.fajianbutton3);
		shanchu.setOnClickListener(shanchuListener);	
		saomiao = (ImageButton) findViewById(R.id.fajianbutton4);
		saomiao.setOnClickListener(saomiaoListener);	
		
		
		danhaoText = (TextView) findViewById(R.id.fajianeditText1);
		
		chepaitex=(TextView)findViewById(R.id.fajianchepai);

		
		danhaoText.setOnKeyListener(onKey);
		
		JiShuQi=(TextView)findViewById(R.id.fjtxtHide1);

		 
		
		LiXiangBiaoJi=(CheckBox)findViewById(R.id.fjcheckBox1);

		 
		spinner_yewuyuan = (Spinner)findViewById(R.id.fajianSpinner01);
		spinner_xiayiwangdian = (Spinner)findViewById(R.id.fajianSpinner02);
 
		
		textView=(TextView)findViewById(R.id.fjtv2);		

		// Both lists must be loaded before huoquxiayiwangdian and huodeyewuyuan run below, because
		// they build the spinners from them.
		mewangdianxinxiDAO = new MewangdianxinxiDAO(this.getBaseContext());
		mmList=mewangdianxinxiDAO.getScrollData();		
		
		
		 
		meyewuyuanxinxiDAO = new MeyewuyuanxinxiDAO(this.getBaseContext());
		yyList=meyewuyuanxinxiDAO.getScrollData();
		
		mesystemDAO=new MesystemDAO(this.getBaseContext());
		
		melixiangjiluDAO = new MelixiangjiluDAO(this.getBaseContext());
		
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load(this, R.raw.success, 1);
		soundid_err = soundpool.load(this, R.raw.beep, 1);
		huoquxiayiwangdian();
		huodeyewuyuan();


		
		
		
	
		// These values are read only here, and setupView runs only from onCreate, so a value
		// changed in MesystemDAO later is not seen by this screen until it is created again.
		wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
		wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();
		wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();
		gonghao=mesystemDAO.get_GongHao();
		xingming=mesystemDAO.get_MingCheng();
		mima=mesystemDAO.get_MiMa();
		serverip=mesystemDAO.Get_ServerIP();
	
	}	
	
    /**
     * Builds one spinner entry per yyList record, in list order. If the list is empty, or an
     * exception skips setAdapter, getSelectedItem returns null, and fajiancaozuo then asks for a
     * salesperson instead of submitting.
     */
    private void huodeyewuyuan() {
    	try{
        	List<String> names = new ArrayList<String>();
        	for(int i=0;i<yyList.size();i++)
        	{    		
        		names.add(yyList.get(i).getyewuyuanname().toString());
        	}
        	
 	   	   ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,names);
	       //设置样式
	        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       //加载适配器
	        spinner_yewuyuan.setAdapter(aa);
	        spinner_yewuyuan.setVisibility(View.VISIBLE);
    	}catch(Exception ex){}
    	
	}
 
    
    /**
     * Same pattern as huodeyewuyuan, filling the next-outlet spinner with the names from mmList.
     */
    private void huoquxiayiwangdian(){
    	try{
    		List<String> names = new ArrayList<String>(); 
    		for(int i=0;i<mmList.size();i++){
    			names.add(mmList.get(i).getwangdianname().toString());
    		}    
    		 ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,names);
    	       //设置样式
    	      aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	       //加载适配器
    	       spinner_xiayiwangdian.setAdapter(aa);
    	       spinner_xiayiwangdian.setVisibility(View.VISIBLE);    	       
    	}catch(Exception ex){}
 
    }	
    
	/**
	 * Scans the items linearly, comparing each item's toString with value, and selects the first
	 * match, so with duplicate names the earliest one wins. With no match the selection is left
	 * unchanged; value must be non-null.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
	        int k = apsAdapter.getCount();
	        
	        for (int i = 0; i < k; i++) {
	            if (value.equals(apsAdapter.getItem(i).toString())) {
	                spinner.setSelection(i);// 默认选中项
	                break;
	            }
	        }
	 }       
	
	// 键盘事件监听器
	private View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			// Every Enter is consumed even when nothing is submitted, and only its key-down submits;
			// other keys return false so normal typing still reaches the field.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 回车键
				if (event.getAction()==KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length()>=5) {
					
					// The length floor of 5 means a 4-character salesperson number ends at Enter
					// without reaching fajiancaozuo; the send button still routes it.
					if(LiXiangBiaoJi.isChecked()){
						fajiancaozuo();
					}
					else{
						fajiancaozuo();
					}
				}
				ret = true;
			}
			return ret;
		}
	};	
	
	
	private View.OnClickListener fajianListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Both branches make the same call, so the checkbox state does not change what is
			// submitted.
			if(LiXiangBiaoJi.isChecked()){
				fajiancaozuo();
			}
			else{
				fajiancaozuo();			

			}
		}
		
	};
	
	/**
	 * Routes the text in danhaoText by length. For example "1234" looks up a salesperson by
	 * number, "123456" looks up a next outlet, "12345" or "1234567" get the error toast and beep,
	 * and text of 9 or more characters is submitted as a waybill number.
	 */
	public void fajiancaozuo(){
		// A salesperson must be selected before any input is handled, including the outlet and
		// salesperson lookups.
		if(spinner_yewuyuan.getSelectedItem()==null || spinner_yewuyuan.getSelectedItem().toString().length()==0){
			showTextToast("请选择业务员");
		}
		
		else if (danhaoText.getText().toString().length()<=8) {
			if (danhaoText.getText().toString().length()==6) {
				PiPeiWangDian(danhaoText.getText().toString());
			}
			else if (danhaoText.getText().toString().length()==4) {
				PiPeiYeWuYuan(danhaoText.getText().toString());
			} else {
				showTextToast("输入错误");
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);
			}
		}

		else{
			// Fetched once per submission, so the send record and the route record carry the same
			// timestamp.
			fuwuqishijian=huoqufuwuqitime().toString();
			// If the server answers that the record exists, it is edited (bs10), otherwise it is
			// added (bs12); either way a route record follows. The && short-circuits, so the route
			// record is sent only when the first call succeeds.
			if(IsCunZai(danhaoText.getText().toString())){
				//更新一个
				//走件流程
				if(EditData(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString(),chepaitex.getText().toString())
						&& addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString())){
					showTextToast("发件成功");
					jishu=jishu+1;
				
					JiShuQi.setText(String.valueOf(jishu));
					soundpool.play(soundid, 1, 1, 0, 0, 1);
					// The newest number goes on top of the history text, separated by CR LF, and
					// the input is cleared for the next scan.
					textView.setText(danhaoText.getText().toString()+"\r\n"+textView.getText().toString());
					danhaoText.setText("");
				}else{				
					// The input is kept on failure, so the same number can be submitted again.
					showTextToast("发件失败");	
					soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				}
				
			}
			else{
				//添加一个
				//走件流程
				if(addDataFaJian(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString(),chepaitex.getText().toString())
						&& addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString())){
					
					showTextToast("发件成功");
					jishu=jishu+1;
				
					JiShuQi.setText(String.valueOf(jishu));
					soundpool.play(soundid, 1, 1, 0, 0, 1);
					textView.setText(danhaoText.getText().toString()+"\r\n"+textView.getText().toString());
					danhaoText.setText("");
				}else{
					
					showTextToast("发件失败");	
					soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				}
				
			}
		}
	}
	
	
	/**
	 * The parameter gonghao shadows the operator field of the same name, which stays unchanged. A
	 * null record or name throws inside the try and takes the same error path as an empty name; on
	 * success the input is cleared.
	 */
	private void PiPeiYeWuYuan(String gonghao) {
		Meyewuyuanxinxi meyewuyuan=meyewuyuanxinxiDAO.GetOneYeWuYuan_GH(gonghao);
		
		try{
			if (meyewuyuan.getyewuyuanname().length()>0) {
				setSpinnerItemSelectedByValue(spinner_yewuyuan, meyewuyuan.getyewuyuanname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);	
				danhaoText.setText("");
			}else{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
				showTextToast("业务员工号错误");	
			}
		}catch(Exception ex){
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
			showTextToast("业务员工号错误");	
		}

	}

	/**
	 * Looks the outlet up by its code but selects the spinner item by its name; a null record or
	 * name falls into the catch with the same message.
	 */
	private void PiPeiWangDian(String daima) {
		Mewangdianxinxi mewangdian=mewangdianxinxiDAO.GetOneWangDian_DaiMa(daima);
		try{
			
			if (mewangdian.getwangdianname().length()>0) {
				setSpinnerItemSelectedByValue(spinner_xiayiwangdian, mewangdian.getwangdianname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				danhaoText.setText("");
			}else{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
				showTextToast("网点代码错误");	
				
			}
		}catch(Exception ex){
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
			showTextToast("网点代码错误");	
		}
		
		
		
	}
	
	
	/**
	 * Resolves the selected names back to records and posts the send record to 发件记录 with action
	 * bs12. shangyiwangdian receives the next-outlet spinner name and fills the XiaYiWangDian
	 * fields. Only the exact reply 添加成功 counts as success. If a put throws, bsmystr stays empty
	 * and is still posted.
	 */
	private boolean addDataFaJian(String danhao,String shangyiwangdian,String Yewuyuan,String ChePaiHao){
		Mewangdianxinxi mewangdian=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		Meyewuyuanxinxi meyewuyuan=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
		String bsmystr="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);
			jsonObject.put("FaJianRiQi", fuwuqishijian.toString());
			jsonObject.put("SiJiXingMing", meyewuyuan.getyewuyuanname().toString());
			jsonObject.put("SiJiGongHao", meyewuyuan.getyewuyuangonghao().toString());
			jsonObject.put("ChePaiHao", ChePaiHao);
			jsonObject.put("XiaYiWangDianDaiMa", mewangdian.getwangdiannumber().toString());
			jsonObject.put("XiaYiWangDianMingCheng", mewangdian.getwangdianname().toString());
			jsonObject.put("XiaYiWangDianBianHao", mewangdian.getwangdianbianhao().toString());
			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);			
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);
			jsonObject.put("CaoZuoDianNaomac", "移动设备");
			
			bsmystr=jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		if(diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "发件记录", "bs12").equals("添加成功")){
			
			return true;
		}else{
			
			return false;
		}
		
	}
	
	/**
	 * Builds the same fields as addDataFaJian but posts with action bs10, and succeeds only on the
	 * exact reply 修改成功.
	 */
	private boolean EditData(String danhao,String shangyiwangdian,String Yewuyuan,String ChePaiHao){
		Mewangdianxinxi mewangdian=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		Meyewuyuanxinxi meyewuyuan=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
		String bsmystr="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);
			jsonObject.put("FaJianRiQi", fuwuqishijian.toString());
			jsonObject.put("SiJiXingMing", meyewuyuan.getyewuyuanname().toString());
			jsonObject.put("SiJiGongHao", meyewuyuan.getyewuyuangonghao().toString());
			jsonObject.put("ChePaiHao", ChePaiHao);
			jsonObject.put("XiaYiWangDianDaiMa", mewangdian.getwangdiannumber().toString());
			jsonObject.put("XiaYiWangDianMingCheng", mewangdian.getwangdianname().toString());
			jsonObject.put("XiaYiWangDianBianHao", mewangdian.getwangdianbianhao().toString());
			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);			
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);
			jsonObject.put("CaoZuoDianNaomac", "移动设备");
			
			bsmystr=jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		if(diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "发件记录", "bs10").equals("修改成功")){
			
			return true;
		}else{
			
			return false;
		}
		
	}
	
	/**
	 * Posts the route record to 走件流程 with bs12: the weight is fixed at "0", the operation type is
	 * 发件扫描, and the previous-outlet, phone and remark fields are sent empty.
	 */
	private boolean addDataZJ(String danhao,String shangyiwangdian,String Yewuyuan){
		Mewangdianxinxi mewangdian=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		Meyewuyuanxinxi meyewuyuan=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
		String bsmystr="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);
			jsonObject.put("ZhongLiang", "0");			
			jsonObject.put("CaoZuoRiQi", fuwuqishijian.toString());
			jsonObject.put("CaoZuoLeiXing","发件扫描");
			jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);			
			jsonObject.put("CaoZuoYuanGongHao", gonghao);
			jsonObject.put("CaoZuoYuanXingMing", xingming);
			jsonObject.put("YeWuYuanXingMing", meyewuyuan.getyewuyuanname().toString());
			jsonObject.put("YeWuYuanGongHao", meyewuyuan.getyewuyuangonghao().toString());
			jsonObject.put("YeWuYuanDianHua", "");			
			jsonObject.put("ShangYiWangDianMingCheng", "");
			jsonObject.put("ShangYiWangDianDaiMa", "");
			jsonObject.put("XiaYiWangDianMingCheng", mewangdian.getwangdianname().toString());
			jsonObject.put("XiaYiWangDianDaiMa", mewangdian.getwangdiannumber().toString());
			jsonObject.put("BeiZhu", "");
			
			bsmystr=jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "走件流程", "bs12").equals("添加成功")){
			return true;
		}else{
			return false;
		}
		
		
	}
	
	
	/**
	 * Any RESULT_OK is treated as a scan, whatever the requestCode, and data must carry a "result"
	 * extra. After submitting, the camera screen is reopened at once, so scanning loops until a
	 * result other than RESULT_OK comes back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
		if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			danhaoText.setText(scanResult.toString());
			if(LiXiangBiaoJi.isChecked()){
				fajiancaozuo();
			}
			else{
				fajiancaozuo();
			}
			
			Intent intent = new Intent();
			intent.setClass(FaJianActivity.this, CaptureActivity.class);
			FaJianActivity.this.startActivityForResult(intent, 0);
			
		}
	}	
	
	/**
	 * Sends the number with the operating outlet code using bs18. Only the exact reply 存在 means
	 * the record exists; any other reply, including error text, leads fajiancaozuo to add a new
	 * record.
	 */
	private boolean IsCunZai(String danhao){
		String bsmystr="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("DanHao", danhao);	
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			
			bsmystr=jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "发件记录", "bs18").equals("存在")){
			return true;
		}else{
			return false;
		}
	}
	
	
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
			Intent startIntent = new Intent(getApplicationContext(),
					DeleteActivity.class);
			startIntent.putExtra(DeleteActivity.RETURN_INFO, "删除发件");
			startActivity(startIntent);
		}
	};
	
	/**
	 * Request code 0 is passed, but onActivityResult does not check it.
	 */
	private View.OnClickListener saomiaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(FaJianActivity.this, CaptureActivity.class);
			FaJianActivity.this.startActivityForResult(intent, 0);
		}
	};
	/**
	 * Created with the activity on the UI thread, so runnables posted from scanner callbacks run
	 * where views may be touched.
	 */
	Handler handler = new Handler();

	/**
	 * Count of successful sends for this activity instance; it starts at 0 and is shown in
	 * JiShuQi.
	 */
	private int jishu;
	
	
    /**
     * Formats the device clock with the same pattern as the fallback in huoqufuwuqitime.
     */
    private String GetTime(){
       
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
        String   date    =    sDateFormat.format(new    java.util.Date());      	
    	
    	return date.toString();    	
    }
	 
	/**
	 * Expects a JSON object whose "posts" array holds svTime in its first element. Any exception,
	 * such as error text that is not JSON or a missing key, falls back to the device clock. An
	 * empty posts array returns an empty string rather than the device time.
	 */
	private String huoqufuwuqitime() {

		String cc="";
		try {
			String FanHui = diaoyongphp("bdadmintime", "YOUR_TIME_PASSWORD", "0", "系统信息", "bs10");
			JSONArray jArray = new JSONObject(FanHui).getJSONArray("posts");
			// 只取第一条记录的服务器时间
			if(jArray.length()>0)
			{
				cc=jArray.getJSONObject(0).getString("svTime");
			}
		}catch(Exception ex){
			SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	        String   date    =    sDateFormat.format(new    java.util.Date());   
	        cc=date.toString();
		}	
		return cc;					 	
	}
	
    
	/**
	 * Reuses a single Toast, so rapid messages replace the visible text instead of queueing one
	 * after another.
	 */
	private void showTextToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	private SoundUtils mSoundUtils;

	private void initSound() {
		mSoundUtils = SoundUtils.getInstance();
		mSoundUtils.init(this);
	}

	/**
	 * Obtained in initScanner on every onResume and set to null in onDestroy.
	 */
	private ScannerManager mScannerManager;
	// 注册和监听扫码服务
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
		// Status changes are only printed.
		public void onScannerStatusChanage(final int status) {
			System.out.println("onScannerStatusChanage-------"
					+ status);
		}

		// Posting through handler runs the decoding, the view update and the submission on the UI
		// thread, whichever thread delivers the callback.
		public void onScannerResultChanage(final byte[] data) {
			FaJianActivity.this.handler.post(new Runnable() {
				public void run() {
					String str = null;
					try {
						str = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// str stays null only when UTF-8 decoding threw, and then nothing is
					// submitted.
					if (str != null) {
						danhaoText.setText(str.toString());
						if(LiXiangBiaoJi.isChecked()){
							fajiancaozuo();
						}
						else{
							fajiancaozuo();
						}
					}
				}
			});
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scanner is enabled on every resume, which pairs with the disabling in
		// shanchuListener and onDestroy.
		initScanner();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Exceptions from the scanner teardown are swallowed, so soundpool is still released and
		// super.onDestroy still runs.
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

	/**
	 * Mode 1 and transfer type 3 are passed to ScannerManager as given. Any exception is ignored,
	 * so the screen still works with keyboard and camera input.
	 */
	private void initScanner() {
		try {
			mScannerManager = ScannerManager.getInstance();
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(1);
			mScannerManager.setDataTransferType(3);
			mScannerManager.addScannerStatusListener(mIScannerStatusListener);
		} catch (Exception e1) {

		}
	}	

	   /**
	    * Synchronously posts the arguments, URL-encoded as UTF-8, as form fields bsmystr1 to
	    * bsmystr5 to serverip plus a fixed query, with 10-second connect and read timeouts.
	    * BasicResponseHandler throws on status 300 or above, so such replies, timeouts and other
	    * failures return the exception's toString text, which callers treat as failure. The
	    * connection manager is shut down after each call, so no connection is reused.
	    */
	   private String diaoyongphp(String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5){    
	    	String s1="";
	    	        
	        //设置请求参数项     
	       
	       
	        try {   
	        	
	    	      HttpParams httpParameters = new BasicHttpParams();
    	          HttpConnectionParams.setConnectionTimeout(httpParameters,TIMEOUT_MILLISEC);
    	          HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC); 
	    	
	    	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    	         
	            HttpPost post = new HttpPost(serverip.toString()+"?user=YOUR_USER_ID&format=json");    
	            
	            try {       
	                //添加请求参数到请求对象    
	                List<NameValuePair> params = new ArrayList<NameValuePair>(5);
	                params.add(new BasicNameValuePair("bsmystr1", bsmystr1));         
	                params.add(new BasicNameValuePair("bsmystr2", bsmystr2));      
	                params.add(new BasicNameValuePair("bsmystr3",bsmystr3));
                    params.add(new BasicNameValuePair("bsmystr4",bsmystr4));
                    params.add(new BasicNameValuePair("bsmystr5",bsmystr5));
	                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));    
	                
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();   
                    s1 = httpclient.execute(post, responseHandler);   

	            } catch (Exception e) {        
	                s1= e.toString();  
	            
	            }    
	            httpclient.getConnectionManager().shutdown();
	        } catch (Exception e) {        
	            s1= e.toString(); 
	        
	        }    
	    	return s1;
	    } 	

}
