/*
 * Takes a shipment number from the text field, the camera capture screen or a hardware scanner,
 * and reports it to a server as an arrival. setupView loads the network rows from a local DAO,
 * expands them into mmpxList for prefix matching, fills the spinner, and reads the operator fields
 * from MesystemDAO. Every input path ends in xiachecaozuo. It either treats a 6-character entry as
 * a network code that picks the spinner item, or for longer numbers asks the server whether a
 * record exists and then edits or adds it, followed by a flow record. All server calls go through
 * diaoyongphp, and callers compare its returned text with fixed reply strings.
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
import com.quatevex.sqlite.model.Mewangdianxinxi;
import com.ixnevik.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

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

public class XiaCheActicity extends Activity {
	//声音
		private SoundPool soundpool = null;
		/**
		 * One Toast is kept and reused by showTextToast. The first call creates it and later calls
		 * only change its text, so quick repeated messages replace each other instead of queueing.
		 */
		private Toast mToast = null;
		//声音ID
		private int soundid;
		private int soundid_err;
		
		
		private Button xiache = null;
		private Button shanchu = null;
		private ImageButton saomiao = null;
		private TextView danhaoText = null;
		private TextView JiShuQi = null;
		private CheckBox LiXiangBiaoJi = null;
		/**
		 * When unchecked, xiachecaozuo reselects the spinner from the number's prefix and length.
		 * setupView checks it by default.
		 */
		private CheckBox suodingWD = null;
		private String serverip = "";
		private boolean lianjie = false;
		
		/**
		 * These operator and network fields are read once in setupView and copied into every
		 * request JSON. gonghao and mima also become the first two form fields of each diaoyongphp
		 * call.
		 */
		String wangdiandaima="";
		String wangdianmingcheng="";
		String wangdianbianma="";
		String gonghao="";
		String xingming="";
		String mima="";
		/**
		 * Used for both the connect timeout and the socket read timeout in diaoyongphp.
		 */
		int TIMEOUT_MILLISEC = 10000;

		/**
		 * Count of successful submissions shown in JiShuQi. It starts at 0 for each new activity
		 * instance and is only incremented in xiachecaozuo.
		 */
		private int jishu;
		private Spinner spinner_xiayiwangdian;
		// 初始化数据库实例
		MesystemDAO mesystemDAO;
		MewangdianxinxiDAO mewangdianxinxiDAO;
		MelixiangjiluDAO melixiangjiluDAO;
		/**
		 * mmList holds the DAO rows as stored. mmpxList holds one entry per prefix/length pair,
		 * sorted by prefix length descending.
		 */
		List<Mewangdianxinxi> mmList;
		List<Mewangdianxinxi> mmpxList;
		private TextView textView;
		TimerTask task;
		
		//服务器时间
		String fuwuqishijian;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			mesystemDAO= new MesystemDAO(getBaseContext());
			xingming=mesystemDAO.get_MingCheng();
			CustomTitle.getCustomTitle(this,"到件扫描【"+xingming.toString()+"】");
			setContentView(R.layout.activity_xiache);
			setupView();
			initSound();
			
		}
		private void setupView()
		{
			xiache = (Button) findViewById(R.id.xiachebutton1);
			xiache.setOnClickListener(xiacheListener);
			shanchu=(Button) findViewById(R.id.xiachebutton3);
			shanchu.setOnClickListener(shanchuListener);
			saomiao=(ImageButton) findViewById(R.id.xiachebutton4);
			saomiao.setOnClickListener(saomiaoListener);
			danhaoText=(TextView) findViewById(R.id.xiacheeditText1);
			danhaoText.setOnKeyListener(onKey);
			JiShuQi = (TextView) findViewById(R.id.xctxtHide1);
			LiXiangBiaoJi=(CheckBox) findViewById(R.id.xccheckBox1);
			suodingWD=(CheckBox) findViewById(R.id.xccheckBox2);
			suodingWD.setChecked(true);
			
			spinner_xiayiwangdian=(Spinner) findViewById(R.id.xiacheSpinner02);
			textView = (TextView) findViewById(R.id.tv1);
			mewangdianxinxiDAO= new MewangdianxinxiDAO(getBaseContext());
			mmList=mewangdianxinxiDAO.getScrollData();
			this.paixuwangdianxinxi();
			
			
			// A second MesystemDAO replaces the one from onCreate. It is the one used for all
			// later reads.
			mesystemDAO= new MesystemDAO(getBaseContext());
			melixiangjiluDAO=new MelixiangjiluDAO(getBaseContext());
			
			// The pool allows one stream, so a new beep cuts off the one still playing.
			soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			soundid = soundpool.load(this, R.raw.success, 1);
			soundid_err = soundpool.load(this, R.raw.beep,1);			
			
			// The spinner lists names in mmList order, not in mmpxList order.
			// setSpinnerItemSelectedByValue therefore matches on the name text, not on a position.
			huoquxiayiwangdian();
						
			wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
			wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();
			wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();
			gonghao=mesystemDAO.get_GongHao();
			xingming=mesystemDAO.get_MingCheng();
			mima=mesystemDAO.get_MiMa();
			serverip=mesystemDAO.Get_ServerIP();
		}
		
		private void huoquxiayiwangdian()
		{
			
			try
			{
				List<String> names=new ArrayList<String>();
				// If any name is null, toString throws, the catch below swallows it, and no
				// adapter is set.
				for(int i=0;i<mmList.size();i++)
				names.add(mmList.get(i).getwangdianname().toString());//你想要显示的数据
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_xiayiwangdian.setAdapter(adapter);
				spinner_xiayiwangdian.setVisibility(View.VISIBLE);
			}catch (Exception e)
			{
				
			}
			
		}
		
		private void paixuwangdianxinxi()
		{
			mmpxList=new ArrayList<Mewangdianxinxi>();
			Mewangdianxinxi mewangdianxinxi = new Mewangdianxinxi();
			mewangdianxinxi.setwangdianname("中心网点");
			mewangdianxinxi.setwangdiannumber("100000");
			for (int i = 0; i < mmList.size(); i++)
		    {
				Mewangdianxinxi mm= mmList.get(i);
		    	
		    	// toubu and weishu are comma lists crossed with each other. toubu "12,345" with
		    	// weishu "10,12" gives 4 entries: 12/10, 12/12, 345/10, 345/12. Empty parts such
		    	// as the middle of "1,,2" are skipped.
		    	String[] toubuParts = mm.gettoubu().split(",");
				String[] weishuParts = mm.getweishu().split(",");
				for( int k=0; k<toubuParts.length;k++)
				{
					String mytoubu=toubuParts[k];
					if (mytoubu.length()>0)
					{
					for(int j=0;j<weishuParts.length;j++)
					{
						String myweishu=weishuParts[j];
						if(myweishu.length()>0)
						{
							mmpxList.add(new Mewangdianxinxi(mm.getwangdianname(),mm.getwangdiannumber(),mm.getwangdianbianhao(),mytoubu.toString(),myweishu.toString()));
						}
						
					}
					}
				}
				
		    }
			
			// Bubble sort by prefix length, longest first. It swaps only when the left prefix is
			// strictly shorter, so equal lengths keep their order. Prefixes "1","123","12" end as
			// "123","12","1". The first-match passes in jiexiwangdianname therefore pick the
			// longest prefix.
			for (int i = 0; i < mmpxList.size()-1; i++)
		    {
		        for (int k = 0; k < mmpxList.size() - 1 - i; k++)
		        {
		            if (mmpxList.get(k).gettoubu().toString().length()<mmpxList.get(k + 1).gettoubu().toString().length())
		            {
		            	Mewangdianxinxi mewangdianxinxi1=mmpxList.get(k);
		                mmpxList.set(k, mmpxList.get(k + 1));
		                mmpxList.set(k + 1, mewangdianxinxi1);
		            }
		        }
		    }
		}
		
		/**
		 * Resolves a number to a network in three passes: prefix and length both match, then
		 * prefix alone, then length alone. weishu is parsed as a whole number and compared with
		 * danhao's length, so weishu "10" matches "1234567890". A non-numeric weishu throws
		 * NumberFormatException. danhao must be at least as long as every prefix, or substring
		 * throws. xiachecaozuo only calls this with 8 or more characters. When no entry matches
		 * the default 中心网点 entry is returned.
		 */
		private Mewangdianxinxi jiexiwangdianname(String danhao)
		{
			Mewangdianxinxi mewangdianxinxi = new Mewangdianxinxi();
			mewangdianxinxi.setwangdianname("中心网点");
			mewangdianxinxi.setwangdiannumber("100000");
			// Keeps the default entry, because mewangdianxinxi is reassigned inside the loops
			// below.
			Mewangdianxinxi morenwangdian = mewangdianxinxi;
			for(int i=0;i<mmpxList.size();i++)
			{
				mewangdianxinxi= mmpxList.get(i);
				String mytoubu=mewangdianxinxi.gettoubu().toString();
				String myweishu=mewangdianxinxi.getweishu().toString();
				boolean istoubu=false;
				boolean isweishu=false;
				if(mytoubu.equals(danhao.substring(0,mytoubu.length())))
				{
					istoubu=true;
				}
				if(Integer.parseInt(myweishu)==danhao.length())
				{
					isweishu=true;
				}
				if(istoubu==true && isweishu==true)
				{
					return mewangdianxinxi;
				}
			}
			for(int i=0;i<mmpxList.size();i++)
			{
				mewangdianxinxi= mmpxList.get(i);
				String mytoubu=mewangdianxinxi.gettoubu().toString();
				boolean istoubu=false;
				if(mytoubu.equals(danhao.substring(0,mytoubu.length())))
				{
					istoubu=true;
				}

				if(istoubu==true)
				{
					return mewangdianxinxi;
				}
			}
			
			for(int i=0;i<mmpxList.size();i++)
			{
				mewangdianxinxi= mmpxList.get(i);
				String myweishu=mewangdianxinxi.getweishu().toString();
				boolean isweishu=false;
				if(Integer.parseInt(myweishu)==danhao.length())
				{
					isweishu=true;
				}
				if(isweishu==true)
				{
					return mewangdianxinxi;
				}
			}
			
			return morenwangdian;
		}
		//按值选中spinner项
		public void setSpinnerItemSelectedByValue(Spinner spinner,String value){
		     // Compares value with each adapter item's toString and selects the first equal one.
		     // With duplicate names the lowest index wins; with no match the current selection
		     // stays.
		     SpinnerAdapter apsAdapter = spinner.getAdapter();
		     int k = apsAdapter.getCount();
		     for(int i=0;i<k;i++){
		      if(value.equals(apsAdapter.getItem(i).toString())){
		    	  spinner.setSelection(i);// 默认选中项
		       break;
		      }
		     }
		    }
		private View.OnKeyListener onKey = new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is always consumed, even when the input is under 5 characters, and only its
				// key-down submits. Other keys return false so the text view still receives them.
				boolean isBack = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {			
					isBack = true;
					if (event.getAction() == KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length() >= 5) {
						
						if (LiXiangBiaoJi.isChecked()) {
							xiachecaozuo();
						}else {
							xiachecaozuo();
						}
					}
				}
				return isBack;
			}
		};
		
		public void lixiangcaozuo()
		{
			
		}
					
		/**
		 * Unlike the Enter key, the button has no 5-character minimum. xiachecaozuo does its own
		 * length checks.
		 */
		private View.OnClickListener xiacheListener = new View.OnClickListener() {
			public void onClick(View v) {

				if (LiXiangBiaoJi.isChecked()) {
					xiachecaozuo();
				}else  {
					xiachecaozuo();
				}
			}
		};
		private View.OnClickListener shanchuListener = new View.OnClickListener(){
	        public void onClick(View v){
	        	// Removes the scanner listener and switches the hardware scanner off before
	        	// DeleteActivity opens. onResume sets it up again on return.
	        	try {
	        		mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
	        		mScannerManager.scannerEnable(false);
	        	} catch (Exception e) {
	        	}
	        	Intent  startIntent = new Intent(getApplicationContext(), DeleteActivity.class);
	        	startIntent.putExtra(DeleteActivity.RETURN_INFO,"删除到件");
	        	XiaCheActicity.this.startActivity(startIntent);
	        }    
	    };
		
		private View.OnClickListener saomiaoListener = new View.OnClickListener(){
	        public void onClick(View v){
	        	Intent intent = new Intent();
	            intent.setClass(XiaCheActicity.this, CaptureActivity.class);
	            // Request code 0 is not checked in onActivityResult; only the result code is.
	            XiaCheActicity.this.startActivityForResult(intent, 0);
	        }    
	    };
		
		public void xiachecaozuo()
		{
			// This runs before the length checks, so with the lock off the retargeted spinner is
			// the value submitted below. An exactly 8-character number still changes the spinner
			// and then gets rejected at the else further down.
			if (!suodingWD.isChecked() && danhaoText.getText().toString().length()>=8)
			{
				Mewangdianxinxi mewangdianxinxi=this.jiexiwangdianname(danhaoText.getText().toString());
				setSpinnerItemSelectedByValue(spinner_xiayiwangdian,mewangdianxinxi.getwangdianname());
			}
			// Under 8 characters only a 6-character entry is accepted, as a network code. "123456"
			// goes to PiPeiWangDian, and "1234567" gets the error toast and beep.
			if(danhaoText.getText().toString().length()<8)
			{
				if(danhaoText.getText().toString().length()!=6)
				{
					showTextToast("输入错误");
					soundpool.play(soundid_err, 1, 1, 0, 0, 1);
					return;
				}
				this.PiPeiWangDian(danhaoText.getText().toString());
				return;
			}
			// No sound is played here, unlike the other rejections.
			if (spinner_xiayiwangdian.getSelectedItem() == null || spinner_xiayiwangdian.getSelectedItem().toString().length()==0)
			{
				showTextToast("请选择上一网点");
			}
			else
			{
				if (danhaoText.getText().toString().length()>8)
				{
					// The existence check picks the first call: EditData if the server reports a
					// record, otherwise addData. && short-circuits, so addDataZJ is sent only
					// after the first call succeeds. If addDataZJ fails, the first record has
					// already been sent and failure is still shown.
					if(IsCunZai(danhaoText.getText().toString()))
					{
						if (EditData(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString())
								&& addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString()))
						{
							showTextToast("到件成功");
							jishu = jishu + 1;
							JiShuQi.setText(String.valueOf(jishu));
							soundpool.play(soundid, 1, 1, 0, 0, 1);
							// Prepends the accepted number, so the log reads newest first.
							textView.setText(danhaoText.getText().toString()+"\r\n"+ textView.getText().toString());
							// The field is cleared only on success, leaving a failed number in
							// place for another try.
							danhaoText.setText("");
						}
						else
						{
							showTextToast("到件失败");
							soundpool.play(soundid_err, 1, 1, 0, 0, 1);
						}

					}
					else
					{
						if (addData(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString())
								&& addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString()))
						{
							showTextToast("到件成功");
							jishu = jishu + 1;
							JiShuQi.setText(String.valueOf(jishu));
							soundpool.play(soundid, 1, 1, 0, 0, 1);
							textView.setText(danhaoText.getText().toString()+"\r\n"+ textView.getText().toString());
							danhaoText.setText("");
						}
						else
						{
							showTextToast("到件失败");
							soundpool.play(soundid_err, 1, 1, 0, 0, 1);
						}
					}

				}
				else
				{
					showTextToast("单号输入错误");
				}
			}
		
		}

		//通过代码匹配网点信息
		private void PiPeiWangDian(String daima)
		{
			// The lookup runs outside the try, so DAO exceptions propagate. A null result throws
			// on getwangdianname inside the try and gets the same error as an empty name.
			Mewangdianxinxi mewangdianxinxi=mewangdianxinxiDAO.GetOneWangDian_DaiMa(daima);
			try
			{
				if(mewangdianxinxi.getwangdianname().length()>0)
				{
					setSpinnerItemSelectedByValue(spinner_xiayiwangdian,mewangdianxinxi.getwangdianname());
					// Matching a code only selects the spinner and clears the field; jishu is not
					// changed.
					soundpool.play(soundid, 1, 1, 0, 0, 1);
					danhaoText.setText("");
					
				}
				else
				{
					soundpool.play(soundid_err, 1, 1, 0, 0, 1);
					showTextToast("网点代码错误");
				}
			}catch(Exception E)
			{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);
				showTextToast("网点代码错误");
			}
			
		}
		
		//修改信息
		private boolean EditData(String danhao,String shangyiwangdian)
		{		
			// The spinner's name is mapped back to the full network record to fill the
			// previous-network fields.
			Mewangdianxinxi mewangdianxinxi=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
			// Fetches a fresh server time for each submission and stores it in the shared field.
			fuwuqishijian=huoqufuwuqitime().toString();
			String bsmystr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("DaoJianRiQi",fuwuqishijian.toString());
				jsonObject.put("ZhongLiang","0");
				jsonObject.put("ShangYiWangDianMingCheng",mewangdianxinxi.getwangdianname().toString());
				jsonObject.put("ShangYiWangDianDaiMa",mewangdianxinxi.getwangdiannumber().toString());
				jsonObject.put("ShangYiWangDianBianHao",mewangdianxinxi.getwangdianbianhao().toString());
				jsonObject.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
				jsonObject.put("CaoZuoWangDianDaiMa",wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao",wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao",gonghao);
				jsonObject.put("CaoZuoYuanXingMing",xingming);
				jsonObject.put("CaoZuoDianNaomac","移动设备");
				bsmystr=jsonObject.toString();
			} catch (JSONException e) {
			e.printStackTrace();
		}

			// Success needs the reply to equal the literal exactly. Any other body, including
			// exception text from diaoyongphp, returns false.
			if (diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "到件记录","bs10").equals("修改成功"))
			{
				return true;	
			}
			else
			{
				return false;
			}
		}
		
		//到件
		private boolean addData(String danhao,String shangyiwangdian)
		{		
			Mewangdianxinxi mewangdianxinxi=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
			fuwuqishijian=huoqufuwuqitime().toString();
			String bsmystr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("DaoJianRiQi",fuwuqishijian.toString());
				jsonObject.put("ZhongLiang","0");
				jsonObject.put("ShangYiWangDianMingCheng",mewangdianxinxi.getwangdianname().toString());
				jsonObject.put("ShangYiWangDianDaiMa",mewangdianxinxi.getwangdiannumber().toString());
				jsonObject.put("ShangYiWangDianBianHao",mewangdianxinxi.getwangdianbianhao().toString());
				jsonObject.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
				jsonObject.put("CaoZuoWangDianDaiMa",wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao",wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao",gonghao);
				jsonObject.put("CaoZuoYuanXingMing",xingming);
				jsonObject.put("CaoZuoDianNaomac","移动设备");
				bsmystr=jsonObject.toString();
			} catch (JSONException e) {
			e.printStackTrace();
		}

			// Same payload as EditData, but with "bs12", and it expects a different success
			// literal.
			if (diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "到件记录","bs12").equals("添加成功"))
			{
				return true;	
			}
			else
			{
				return false;
			}
		}
		
		//走件流程
		private boolean addDataZJ(String danhao,String shangyiwangdian)
		{		
			// The JSON has a different set of fields from addData, with empty staff and
			// next-network values. It goes to the flow table named in the fourth argument.
			Mewangdianxinxi mewangdianxinxi=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
			String bsmystr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("ZhongLiang","0");
				// fuwuqishijian is the server time that addData or EditData just fetched.
				jsonObject.put("CaoZuoRiQi",fuwuqishijian.toString());
				jsonObject.put("CaoZuoLeiXing","到件扫描");
				jsonObject.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
				jsonObject.put("CaoZuoWangDianDaiMa",wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao",wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao",gonghao);
				jsonObject.put("CaoZuoYuanXingMing",xingming);
				jsonObject.put("YeWuYuanXingMing","");
				jsonObject.put("YeWuYuanGongHao","");
				jsonObject.put("YeWuYuanDianHua","");
				jsonObject.put("ShangYiWangDianMingCheng",mewangdianxinxi.getwangdianname().toString());
				jsonObject.put("ShangYiWangDianDaiMa",mewangdianxinxi.getwangdiannumber().toString());
				jsonObject.put("XiaYiWangDianMingCheng","");
				jsonObject.put("XiaYiWangDianDaiMa","");
				jsonObject.put("BeiZhu","");
				bsmystr=jsonObject.toString();
			} catch (JSONException e) {
			e.printStackTrace();
		}

			if (diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "走件流程","bs12").equals("添加成功"))
			{
				return true;	
			}
			else
			{
				return false;
			}
		}
		

		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if (resultCode == RESULT_OK) {
			      
			      // On RESULT_OK, data and its "result" extra are used without null checks.
			      Bundle extras = data.getExtras();  
			      String scanResult = extras.getString("result");
			      danhaoText.setText(scanResult.toString());
			      if (LiXiangBiaoJi.isChecked())
					{
						xiachecaozuo();
					}
					else
					{
						xiachecaozuo();
					}
			      // Capture restarts right after each result, so camera scanning loops until the
			      // capture screen returns a result code other than OK.
			      Intent intent = new Intent();
		            intent.setClass(XiaCheActicity.this, CaptureActivity.class);
		            XiaCheActicity.this.startActivityForResult(intent, 0);
		      }
		}
		

		private String GetTime()
		{
			// Device local time, in the same pattern huoqufuwuqitime falls back to.
			SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String   date   =   sDateFormat.format(new   java.util.Date()); 
			return date;
		}
		private String huoqufuwuqitime()
		{
			String date = "";
			try
			{
				// The first two form fields are fixed literals here rather than gonghao and mima.
				String FanHui=diaoyongphp("bdadmintime","bsgetservertime", "0","系统信息","bs10");
				// Expects a JSON object with a "posts" array and reads svTime from its first
				// element. An empty array returns "". A reply that is not JSON, such as exception
				// text, throws and falls back to local time.
				JSONArray jArray = new JSONObject(FanHui).getJSONArray("posts");
	        	
	        	
	        	// 只取第一条记录的服务器时间
	        	if (jArray.length() > 0) {
	            	
	            	date=jArray.getJSONObject(0).getString("svTime");
	            }
			}catch (Exception e)
			{
				SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				date   =   sDateFormat.format(new   java.util.Date()); 
			}
			
			return date;
		}
		
		//判断是否存在
		private boolean IsCunZai(String danhao)
		{		
			String bsmystr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("CaoZuoWangDianDaiMa",wangdiandaima);
				bsmystr=jsonObject.toString();
			} catch (JSONException e) {
			e.printStackTrace();
		}

			// Only the exact reply "存在" counts. Any other reply or a failed request returns false,
			// which sends xiachecaozuo down the addData path.
			if (diaoyongphp(gonghao.toString(), mima.toString(), bsmystr, "到件记录","bs17").equals("存在"))
			{
				return true;	
			}
			else
			{
				return false;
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
		

		private SoundUtils mSoundUtils;
		
		/**
		 * 初始化声音
		 */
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
			// The scanner is set up on every resume, so it is re-enabled after returning from
			// DeleteActivity or the capture screen.
			initScanner();
		}
		
		@Override
		protected void onStop() {
			super.onStop();
		}
		
		
		@Override
		protected void onDestroy() {
			try {
				if(mScannerManager != null) {
					mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				}
				// This call is outside the null check. When mScannerManager is null the resulting
				// exception is absorbed by the catch.
				mScannerManager.scannerEnable(false);
				mScannerManager = null;
			} catch (Exception e) {
				
			}
			// The SoundPool is released after the scanner is shut down and before super.onDestroy.
			soundpool.release();
			super.onDestroy();
		}
		
		private ScannerManager mScannerManager;
		
		/**
		 * Built during construction on the main thread, so runnables posted from scanner callbacks
		 * run on the UI thread.
		 */
		Handler handler = new Handler();
		
		
		
		/**
		 * 初始化扫描
		 */
		private void initScanner() {
			// Any failure here is swallowed, leaving the field, the button and camera capture as
			// the only inputs.
			try {
				mScannerManager = ScannerManager.getInstance();
				mScannerManager.scannerEnable(true);
				mScannerManager.setScanMode(1);// 设置扫描模式
				mScannerManager.setDataTransferType(3);// 设置数据传输类型
				mScannerManager.addScannerStatusListener(mIScannerStatusListener);
			} catch(Exception e) {
				
			}
		}
		
		

		
		//调用的监听,子线程不能操作ui
		private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
		
			@Override
			public void onScannerStatusChanage(int status) {
				System.out.println("onScannerStatusChanage-------" + status);
			}
			@Override
			public void onScannerResultChanage(final byte[] resultBytes) {
				// Each scan is decoded as UTF-8, overwrites the text field and is submitted at
				// once, with no 5-character minimum.
				handler.post(new Runnable() {
					public void run() {
						String result = null;
						try {
							result = new String(resultBytes,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
                        if (result != null) {
                            danhaoText.setText(result.toString());
                            if (LiXiangBiaoJi.isChecked())
            				{
            					xiachecaozuo();
            				}else 
            				{
            					xiachecaozuo();
            				}
                        }
					}
				});
			}
		};
		
		
		/**
		 * 调用PHP
		 */
		private String diaoyongphp(String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5) 
		{
			try
			{
			     HttpParams httpParams = new BasicHttpParams();
			     // 设置连接超时
			     HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);  
			     // 设置 socket 超时
			     HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				// serverip must be a full URL, because a fixed query string is appended to it
				// directly.
				String url = serverip.toString() + "?user=1000000000&format=json";
				HttpPost httppost = new HttpPost(url);
				try {
					// The five arguments are sent in order as form fields bsmystr1 to bsmystr5,
					// URL-encoded as UTF-8.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);

					nameValuePairs.add(new BasicNameValuePair("bsmystr1",
							bsmystr1));
					nameValuePairs.add(new BasicNameValuePair("bsmystr2",
							bsmystr2));
					nameValuePairs.add(new BasicNameValuePair("bsmystr3",
							bsmystr3));
					nameValuePairs.add(new BasicNameValuePair("bsmystr4",
							bsmystr4));
					nameValuePairs.add(new BasicNameValuePair("bsmystr5",
							bsmystr5));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));

					// 取得HTTP response
					ResponseHandler<String> responseHandler = new BasicResponseHandler();

					// BasicResponseHandler returns the body for statuses below 300 and throws for
					// others. Error statuses therefore come back as exception text.
					return httpclient.execute(httppost, responseHandler);
				} catch (Exception e) {
					// Exceptions are returned as text rather than thrown, so callers only ever
					// compare strings.
					return e.toString();
				} finally {
					// A new client is built for each call and shut down here, so no connection is
					// reused between requests.
					httpclient.getConnectionManager().shutdown();
				}
			}catch (Exception e)
			{
				return e.toString();
			}
		}
		
	
	
}
