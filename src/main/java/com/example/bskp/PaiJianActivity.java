/*
 * Runs a handheld dispatch-scan screen: a parcel number comes from the Enter key, the dispatch
 * button, the camera capture screen or the hardware scanner, and each of these leads to
 * paijiancaozuo. That method picks the next station, either by head/length rules or from a
 * 6-character code, and requires a selected courier, who can be chosen by a 4-character staff
 * number. It then posts JSON records to the server through diaoyongphp: an arrival record if none
 * exists, a dispatch record that is added or edited, and a flow record. setupView loads the
 * station and courier lists and the operator settings, and it must run before any dispatch because
 * the payload builders and the server address read the fields it fills. Each dispatch fetches one
 * timestamp that all its records share, and a success updates a counter, a history list and a
 * beep.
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

public class PaiJianActivity extends Activity {

	private SoundUtils mSoundUtils;
	/**
	 * Holds the success and error beeps loaded in setupView; onDestroy releases it.
	 */
	private SoundPool soundpool = null;
	private int soundid;
	private int soundid_err;
	/**
	 * A single toast reused by showTextToast.
	 */
	private Toast mToast = null;
	private Button paijian = null;
	private Button shanchu = null;
	private ImageButton saomiao =null;
	private TextView danhaoText = null;
	/**
	 * History of dispatched numbers, newest first, each one prepended with a CRLF separator.
	 */
	private TextView textView ;
	/**
	 * Shows jishu after each successful dispatch.
	 */
	private TextView JiShuQi =null;
	private CheckBox LiXiangBiaoJi=null;
	/**
	 * When checked, which is the default set in setupView, the next-station spinner keeps the
	 * user's choice. When unchecked, numbers of 8 or more characters re-select it through
	 * jiexiwangdianname.
	 */
	private CheckBox suodingWD=null;
	MesystemDAO mesystemDAO;
	MelixiangjiluDAO melixiangjiluDAO;
	MeyewuyuanxinxiDAO  meyewuyuanxinxiDAO;
	MewangdianxinxiDAO mewangdianxinxiDAO;
	/**
	 * Base URL for every server call, read from settings at the end of setupView; diaoyongphp
	 * appends its query string to it.
	 */
	private String serverip="";
	List<Meyewuyuanxinxi> yyList;
	private Spinner spinner_yewuyuan;
	private Spinner spinner_xiayiwangdian;
	private boolean lianjie=false;
	 /**
	  * Station records as loaded from the DAO, one spinner entry each, in DAO order.
	  */
	 List<Mewangdianxinxi> mmList;
	 /**
	  * mmList expanded to one record per head/length pair and sorted with the longest head first;
	  * jiexiwangdianname scans it in that order.
	  */
	 List<Mewangdianxinxi> mmpxList;
	 /**
	  * Set once per dispatch in paijiancaozuo and reused by every payload of that dispatch, so the
	  * arrival, dispatch and flow entries carry the same time.
	  */
	 String fuwuqishijian;
	 /**
	  * Operator station and identity read from settings in setupView; gonghao and mima are also
	  * sent as the credentials of every server call except the time request.
	  */
	 String wangdiandaima="";
	 String wangdianmingcheng="";
	 String wangdianbianma="";
	 String gonghao="";
	 String xingming="";
	 String mima="";
	 /**
	  * Used for both the connect timeout and the socket read timeout of each request.
	  */
	 int TIMEOUT_MILLISEC =10000;
	 /**
	  * Counts the successful dispatches made in this activity instance; it starts at 0 and is not
	  * persisted.
	  */
	 private int jishu;

	//回车键提交派件
	private View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// Enter is always consumed, and acts on its key-down only. Text shorter than 5
				// characters is ignored here, so a 4-character staff number does nothing via Enter;
				// the button and scanner call paijiancaozuo directly.
				if (event.getAction() == KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length() >= 5)
				{
					if(LiXiangBiaoJi.isChecked())
					{
						paijiancaozuo();
					}
					else
					{
						paijiancaozuo();
					}
				}
				return true;
			}
			return false;
		}
	};

	//派件按钮
	private View.OnClickListener paijianListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(LiXiangBiaoJi.isChecked())
			{
				paijiancaozuo();
			}
			else
			{
				paijiancaozuo();
			}
		}
	};

	//删除按钮，跳转到删除界面
	private View.OnClickListener shanchuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The hardware scanner is detached and switched off before leaving, so scans on
				// the delete screen do not reach this activity; onResume attaches it again on
				// return. Errors are ignored so that navigation still proceeds.
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			} catch (Exception e) {
			}
			Intent startIntent = new Intent(getApplicationContext(), DeleteActivity.class);
			startIntent.putExtra(DeleteActivity.RETURN_INFO, "删除派件");
			startActivity(startIntent);
		}
	};

	//扫描按钮，打开摄像头扫描
	private View.OnClickListener saomiaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PaiJianActivity.this, CaptureActivity.class);
			// Uses request code 0, which onActivityResult does not check; after each successful
			// scan that method launches this capture screen again.
			startActivityForResult(intent, 0);
		}
	};
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mesystemDAO =new MesystemDAO(getBaseContext());
		xingming=mesystemDAO.get_MingCheng();
		CustomTitle.getCustomTitle(this, "派件扫描【"+xingming.toString()+"】");
		// setupView must come after setContentView because it looks up every view by id.
		setContentView(R.layout.activity_paijian);
		setupView();
		initSound();
	}

	
	/**
	 * Wires the controls, loads the station and courier lists, builds mmpxList, fills both
	 * spinners and reads the operator settings. paixuwangdianxinxi runs right after mmList is
	 * loaded because it reads that list.
	 */
	private void setupView() {
		
		paijian = (Button) findViewById(R.id.paijianbutton1);  
		paijian.setOnClickListener(paijianListener);
	   
		shanchu = (Button) findViewById(R.id.paijianbutton3);  
		shanchu.setOnClickListener(shanchuListener);
		
		saomiao = (ImageButton) findViewById(R.id.paijianbutton4); 
		saomiao.setOnClickListener(saomiaoListener);
	
	    danhaoText = (TextView) findViewById(R.id.paijianeditText1);  
	    danhaoText.setOnKeyListener(onKey);
	    JiShuQi = (TextView) findViewById(R.id.pjtxtHide1);
	    LiXiangBiaoJi=(CheckBox)findViewById(R.id.pjcheckBox1);
	    suodingWD=(CheckBox)findViewById(R.id.pjcheckBox2);
	    suodingWD.setChecked(true);
	    spinner_yewuyuan = (Spinner) findViewById(R.id.paijianSpinner01);  
	    spinner_xiayiwangdian = (Spinner) findViewById(R.id.paijianSpinner02);  
	    textView = (TextView) findViewById(R.id.tv2);

	    mewangdianxinxiDAO =new MewangdianxinxiDAO(getBaseContext());
		mmList=mewangdianxinxiDAO.getScrollData();
		paixuwangdianxinxi();
		
		meyewuyuanxinxiDAO =new MeyewuyuanxinxiDAO(getBaseContext());
		yyList=meyewuyuanxinxiDAO.getScrollData();
	
		// A second MesystemDAO replaces the one created in onCreate; the settings below are read
		// from this one.
		mesystemDAO =new MesystemDAO(getBaseContext());
		melixiangjiluDAO =new MelixiangjiluDAO(getBaseContext());
		
		// A maxStreams value of 1 lets only one beep play at a time.
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load(this, R.raw.success, 1);  
        soundid_err = soundpool.load(this, R.raw.beep, 1);  
        
        // The spinner items are built from mmList and yyList, so both lists must be loaded above.
        huoquxiayiwangdian();
		huodeyewuyuan();
		
		// These values go into every JSON payload and, together with serverip, into every
		// diaoyongphp call.
		wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
		wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();
		wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();
		gonghao=mesystemDAO.get_GongHao();
		xingming=mesystemDAO.get_MingCheng();
		mima=mesystemDAO.get_MiMa();
		serverip=mesystemDAO.Get_ServerIP();
	}
	/**
	 * Fills the courier spinner with names in yyList order, so spinner position i matches
	 * yyList.get(i). Any exception, such as from a null list, is swallowed and leaves the spinner
	 * without an adapter. paijiancaozuo then finds no selection and asks the user to pick a
	 * courier.
	 */
	private void huodeyewuyuan() 
	{ 
		try
		{
			List<String> names = new ArrayList<String>();		
			for(int i=0;i<yyList.size();i++)
			{
			 Meyewuyuanxinxi mm=yyList.get(i);
			 names.add(mm.getyewuyuanname().toString()); 
			}	
			 ArrayAdapter<String>adapter=new ArrayAdapter<String> 
			 (this,android.R.layout.simple_spinner_item, names); 
			 adapter.setDropDownViewResource
			 (android.R.layout.simple_spinner_dropdown_item); 
			 spinner_yewuyuan.setAdapter(adapter); 
			 spinner_yewuyuan.setVisibility(View.VISIBLE); 
		 }
		 catch(Exception ex)
		 {
			 
		 }
	}

	/**
	 * Fills the next-station spinner from mmList in the same way, with the same
	 * swallowed-exception behaviour.
	 */
	private void huoquxiayiwangdian() 
	{ 
		try
		{
			List<String> names = new ArrayList<String>();		
			for(int i=0;i<mmList.size();i++)
			{
			 Mewangdianxinxi mm=mmList.get(i);
			 names.add(mm.getwangdianname().toString()); 
			}	
			 ArrayAdapter<String>adapter=new ArrayAdapter<String> 
			 (this,android.R.layout.simple_spinner_item, names); 
			 adapter.setDropDownViewResource
			 (android.R.layout.simple_spinner_dropdown_item); 
			 spinner_xiayiwangdian.setAdapter(adapter); 
			 spinner_xiayiwangdian.setVisibility(View.VISIBLE); 
		 } 
		 catch(Exception ex)
		 {
		 } 
	}
   /**
    * Builds mmpxList from mmList. Each station's comma-separated heads and lengths are crossed,
    * and the result is sorted by head length, longest first.
    */
   private void paixuwangdianxinxi()
   {
	   mmpxList=new  ArrayList<Mewangdianxinxi>();
	   Mewangdianxinxi mewangdianxinxi=new Mewangdianxinxi();
	   mewangdianxinxi.setwangdianname("中心网点");
	   mewangdianxinxi.setwangdiannumber("100000");
	   //按头部和位数拆分成多条记录
	   for(int i=0;i<mmList.size();i++)
	   {
		   
			Mewangdianxinxi  wangdian= mmList.get(i);
			// String.split keeps empty middle pieces, such as the one in 12,,34, and the length
			// checks below skip them.
			String[] toubuParts =wangdian.gettoubu().split(",");
			String[] weishuParts =wangdian.getweishu().split(",");
			int p=0,q=0;
			for(p=0;p<toubuParts.length;p++)
			{
				String mytoubu=toubuParts[p];
				if(mytoubu.length()>0)
				{
					for(q=0;q<weishuParts.length;q++)
					{
						String myweishu=weishuParts[q];
						if(myweishu.length()>0)
						{
							// Pairs every non-empty head with every non-empty length: heads 12,34
							// with lengths 10,12 give four records.
							this.mmpxList.add(new Mewangdianxinxi(wangdian.getwangdianname(), 
									wangdian.getwangdiannumber(), wangdian.getwangdianbianhao(), mytoubu.toString(), myweishu.toString())) ;
						}
					}
				}
			}  
		}
		//按头部长度从长到短排序
		for (int i = 0; i < mmpxList.size() - 1; i++)
		{ 
			// Bubble sort that swaps only when the left head is strictly shorter, so heads of
			// equal length keep their order. Heads 1, 123, 12 end up as 123, 12, 1, which makes
			// the prefix passes try the most specific head first.
			for (int j = 0; j < (mmpxList.size() - 1 - i); j++)
			{ 
				if (mmpxList.get(j).gettoubu().toString().length()<mmpxList.get(j + 1).gettoubu().toString().length())
				{
					Mewangdianxinxi temp = mmpxList.get(j);
					mmpxList.set(j, mmpxList.get(j + 1));
					mmpxList.set(j + 1, temp);
				}
			}
		} 
   }
   
   /**
    * Makes three passes over mmpxList, each returning its first hit: head and length both match,
    * then head alone, then length alone. For 1234567890 (10 characters), a head 12/length 10
    * record wins pass one, while a head 12/length 12 record can only win pass two. paijiancaozuo
    * calls this method only for text of 8 or more characters. Every head must be no longer than
    * danhao and every length must parse as an integer.
    */
   private Mewangdianxinxi jiexiwangdianname(String danhao)
   {
	   Mewangdianxinxi mewangdianxinxi=new Mewangdianxinxi();
	   mewangdianxinxi.setwangdianname("中心网点");
	   mewangdianxinxi.setwangdiannumber("100000");
	   Mewangdianxinxi morenwangdian=mewangdianxinxi;
	   //使用头部和位数匹配
	   for(int i=0;i<mmpxList.size();i++)
	   {
		   mewangdianxinxi= mmpxList.get(i);
		   String mytoubu=mewangdianxinxi.gettoubu().toString();
		   String myweishu=mewangdianxinxi.getweishu().toString();
		   boolean istoubu=false;
		   boolean isweishu=false;
		   if(mytoubu.equals(danhao.substring(0, mytoubu.length())))
				   {
			   istoubu=true;
				   }
		   if(Integer.parseInt(myweishu)==danhao.length())
		   {
			   isweishu=true;
		   }
		   if(istoubu&&isweishu)
		   {
			   return mewangdianxinxi;
		   }
	   }
	   //只使用头部匹配
	   for(int i=0;i<mmpxList.size();i++)
	   {
		   mewangdianxinxi= mmpxList.get(i);
		   String mytoubu=mewangdianxinxi.gettoubu().toString();
		   boolean istoubu=false;
		   if(mytoubu.equals(danhao.substring(0, mytoubu.length())))
				   {
			   istoubu=true;
				   }
		   if(istoubu)
		   {
			   return mewangdianxinxi;
		   }
	   }
	   //只使用位数匹配
	   for(int i=0;i<mmpxList.size();i++)
	   {
		   mewangdianxinxi= mmpxList.get(i);
		   String myweishu=mewangdianxinxi.getweishu().toString();
		   boolean isweishu=false;
		   if(Integer.parseInt(myweishu)==danhao.length())
		   {
			   isweishu=true;
		   }
		   if(isweishu)
		   {
			   return mewangdianxinxi;
		   }
	   }
	   // When no pass matches, the "中心网点"/100000 record is returned.
	   return morenwangdian;
   }
   
/**
 * Selects the first adapter item whose text equals value. If nothing matches, the current
 * selection stays, so a fallback name that is not in the list changes nothing.
 */
public void setSpinnerItemSelectedByValue(Spinner spinner,String value)
{
	//循环下拉框中的值和value比较，是否存在相同的值，如果有就选中
   SpinnerAdapter apsAdapter= spinner.getAdapter(); //得到SpinnerAdapter对象
   int k= apsAdapter.getCount();
   for(int i=0;i<k;i++){
	if(value.equals(apsAdapter.getItem(i).toString())){ 
 	spinner.setSelection(i);// 选中该项
break;
 }
}
}

   

	public void lixiangcaozuo()
	{
		
	}

/**
 * Handles one submitted entry: it may re-pick the next station, checks the courier, routes short
 * codes, then talks to the server. Each server call blocks this thread until it answers or the
 * 10-second timeouts run out.
 */
public void paijiancaozuo()
{
	//1.判断是否锁定下一网点
	//如果锁定就不用解析包裹号，默认锁定的就是下一站的网点
	//如果没锁定就直接解析包裹号，将网点显示出来
	
	if(!suodingWD.isChecked())
	{
		// Automatic station choice needs at least 8 characters, because shorter entries are codes
		// handled below.
		if(danhaoText.getText().toString().length()>=8)
		{
			Mewangdianxinxi mewangdianxinxi1=jiexiwangdianname(danhaoText.getText().toString());
			setSpinnerItemSelectedByValue(spinner_xiayiwangdian , mewangdianxinxi1.getwangdianname());			
		}
	}
	//第一步判断是否已经选择了业务员
	String yy=spinner_yewuyuan.getSelectedItem()==null ? "" : spinner_yewuyuan.getSelectedItem().toString();
	if(yy.length()==0)
	{
		showTextToast("请选择业务员");
		return;
	}
	// Only text longer than 8 characters reaches the server. Exactly 6 characters selects a
	// station, exactly 4 selects a courier, and any other length up to 8, such as 5 or 8, gets the
	// error toast and beep.
	if(danhaoText.getText().toString().length()<=8)
	{
		if(danhaoText.getText().toString().length()==6)
			PiPeiWangDian(danhaoText.getText().toString());
		else if(danhaoText.getText().toString().length()==4)
			PiPeiYeWuYuan(danhaoText.getText().toString());
		else
		{
			showTextToast("输入错误");
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);
		}
		return;
	}
	 fuwuqishijian=huoqufuwuqitime().toString();	 
				
				//在添加数据之前，先判断是否有到件记录，如果有到件记录就直接添加
				//如果没有到件记录，就先添加到件信息，再添加派件信息
				boolean daojian=IsCunZaiDaoJian(danhaoText.getText().toString());
				// The arrival record is added first and its result is not checked, so the dispatch
				// goes ahead even if that call fails.
				if(!daojian)
				{
					// The selected next-station name is passed as the shangyiwangdian argument, so
					// the arrival record's ShangYiWangDian fields are filled from it.
					addDataDaoJian(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString());
				}
				
				boolean bdCunZai=IsCunZai(danhaoText.getText().toString());
				// An existing dispatch record at this station is edited, and otherwise a new one
				// is added. Either way, addDataZJ runs only when that first call succeeded,
				// because && short-circuits.
				if(bdCunZai)
				{
					
					//如果存在就执行修改操作
					boolean lxsuccess=EditData(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString());
					//写入走件流程
					if(lxsuccess && addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString()))
					{
				    	showTextToast("派件成功");
				    	//更新计数器
				    	jishu=jishu+1;
				    	String jishuq=String.valueOf(jishu);
				    	JiShuQi.setText(jishuq);
						soundpool.play(soundid, 1, 1, 0, 0, 1);
						textView.setText(danhaoText.getText().toString()+"\r\n"+textView.getText().toString());
				    	danhaoText.setText("");
					}
					else
					{
						showTextToast("派件失败");
						soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
					}					
				}
				else
				{
					boolean plsuccess=addDataPaiJian(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString());
					//写入走件流程
					if(plsuccess && addDataZJ(danhaoText.getText().toString(),spinner_xiayiwangdian.getSelectedItem().toString(),spinner_yewuyuan.getSelectedItem().toString()))
					{
				    	showTextToast("派件成功");
				    	//更新计数器
				    	jishu=jishu+1;
				    	String jishuq=String.valueOf(jishu);
				    	JiShuQi.setText(jishuq);
						soundpool.play(soundid, 1, 1, 0, 0, 1);
						textView.setText(danhaoText.getText().toString()+"\r\n"+textView.getText().toString());
				    	danhaoText.setText("");
					}
					else
					{
						showTextToast("派件失败");
						soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
					}	
				}
				
	}
	
	
	/**
	 * Looks up a courier by staff number and selects that name in the courier spinner, then clears
	 * the input. An empty name, or an exception inside the try such as one from a null result,
	 * gives the error beep and message and keeps the input.
	 */
	private void PiPeiYeWuYuan(String gonghao) {
		Meyewuyuanxinxi meyewuyuanxinxi1=meyewuyuanxinxiDAO.GetOneYeWuYuan_GH(gonghao);
		try
		{
			if(meyewuyuanxinxi1.getyewuyuanname().length()>0)
			{
				setSpinnerItemSelectedByValue(spinner_yewuyuan , meyewuyuanxinxi1.getyewuyuanname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);						
		    	danhaoText.setText("");				
			}
			else
			{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
				showTextToast("业务员工号错误");
			}
		}
		catch(Exception ex)
		{
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
			showTextToast("业务员工号错误");
		}
		
	}




	/**
	 * Does the same for a station code: it looks up the station and selects its name in the
	 * next-station spinner, with matching error handling.
	 */
	private void PiPeiWangDian(String daima) {
		Mewangdianxinxi mewangdianxinxi1=mewangdianxinxiDAO.GetOneWangDian_DaiMa(daima);
		try
		{
			if(mewangdianxinxi1.getwangdianname().length()>0)
			{
				setSpinnerItemSelectedByValue(spinner_xiayiwangdian , mewangdianxinxi1.getwangdianname());
				soundpool.play(soundid, 1, 1, 0, 0, 1);						
		    	danhaoText.setText("");				
			}
			else
			{
				soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
				showTextToast("网点代码错误");
			}
		}
		catch(Exception ex)
		{
			soundpool.play(soundid_err, 1, 1, 0, 0, 1);	
			showTextToast("网点代码错误");
		}
	}




	//添加派件信息
	//如果添加失败，就不用写走件流程了
    private boolean addDataPaiJian(String danhao,String shangyiwangdian,String Yewuyuan) {
    	
		 Mewangdianxinxi mewangdianxinxi1=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		 
		 Meyewuyuanxinxi meyewuyuanxinxi1=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);	 
		 
		 // Builds the dispatch payload: the courier name and number come from the DAO record for
		 // the selected spinner name, and the operator fields come from settings. A JSONException
		 // is only printed, leaving jsonStr empty, and the empty string is still posted.
		 String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("PaiJianRiQi",fuwuqishijian.toString());
				jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi1.getyewuyuanname().toString());
				jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi1.getyewuyuangonghao().toString());
				jsonObject.put("YeWuYuanDianHua","");
				jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);	
				jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao", gonghao);
				jsonObject.put("CaoZuoYuanXingMing", xingming);	
				jsonObject.put("CaoZuoDianNaomac", "移动设备");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posts as type 派件记录 with code bs12. Only the exact reply 添加成功 counts as success, so
			// exception text returned by diaoyongphp is a failure.
			String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"派件记录","bs12");
			return FanHui.equals("添加成功");
    }
	
	//修改派件信息
	private boolean EditData(String danhao,String shangyiwangdian,String Yewuyuan) {
		 Mewangdianxinxi mewangdianxinxi1=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		 Meyewuyuanxinxi meyewuyuanxinxi1=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
		 String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("PaiJianRiQi",fuwuqishijian.toString());
				jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi1.getyewuyuanname().toString());
				jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi1.getyewuyuangonghao().toString());
				jsonObject.put("YeWuYuanDianHua","");
				jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);	
				jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao", gonghao);
				jsonObject.put("CaoZuoYuanXingMing", xingming);	
				jsonObject.put("CaoZuoDianNaomac", "移动设备");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"派件记录","bs10");
			return FanHui.equals("修改成功");
	}
	
	//添加到件信息
	private boolean addDataDaoJian(String danhao,String shangyiwangdian,String Yewuyuan) {
		 
		 Mewangdianxinxi mewangdianxinxi1=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		 
		 Meyewuyuanxinxi meyewuyuanxinxi1=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);	 
		 
		 String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("DaoJianRiQi",fuwuqishijian.toString());
				jsonObject.put("ZhongLiang","0");
				jsonObject.put("ShangYiWangDianMingCheng", mewangdianxinxi1.getwangdianname().toString());
				jsonObject.put("ShangYiWangDianDaiMa", mewangdianxinxi1.getwangdiannumber().toString());	
				jsonObject.put("ShangYiWangDianBianHao", mewangdianxinxi1.getwangdianbianhao().toString());
				jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);	
				jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao", gonghao);
				jsonObject.put("CaoZuoYuanXingMing", xingming);	
				jsonObject.put("CaoZuoDianNaomac", "移动设备");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"到件记录","bs12");
			return FanHui.equals("添加成功");
	}
	
	//添加走件流程
	private boolean addDataZJ(String danhao,String shangyiwangdian,String Yewuyuan) {
		 
		
		Mewangdianxinxi mewangdianxinxi1=mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);
		Meyewuyuanxinxi meyewuyuanxinxi1=meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
		 
		 String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("ZhongLiang","0");
				jsonObject.put("CaoZuoRiQi",fuwuqishijian.toString());
				jsonObject.put("CaoZuoLeiXing","派件扫描");
				jsonObject.put("CaoZuoWangDianMingCheng", wangdianmingcheng);	
				jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
				jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
				jsonObject.put("CaoZuoYuanGongHao", gonghao);
				jsonObject.put("CaoZuoYuanXingMing", xingming);
				jsonObject.put("YeWuYuanXingMing", meyewuyuanxinxi1.getyewuyuanname().toString());
				jsonObject.put("YeWuYuanGongHao", meyewuyuanxinxi1.getyewuyuangonghao().toString());
				jsonObject.put("YeWuYuanDianHua","");
				jsonObject.put("ShangYiWangDianMingCheng", "");
				jsonObject.put("ShangYiWangDianDaiMa", "");
				jsonObject.put("XiaYiWangDianMingCheng", "");
				jsonObject.put("XiaYiWangDianDaiMa", "");
				jsonObject.put("BeiZhu","");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"走件流程","bs12");
			return FanHui.equals("添加成功");
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Handles any request code. A cancelled capture returns a result other than RESULT_OK,
        // which ends the scan loop.
        if (resultCode == RESULT_OK) 
        {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            danhaoText.setText(scanResult.toString());
           if(LiXiangBiaoJi.isChecked())
           {
        	   
        	   paijiancaozuo();        	   
           }
           else
           {
        	   paijiancaozuo();
           }
           // Starts the capture screen again right away, so the camera keeps scanning one parcel
           // after another until the user cancels.
           Intent intent = new Intent();
			intent.setClass(PaiJianActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
        }
    }
	
	//判断是否存在派件信息
	private boolean IsCunZai(String danhao) {
		String jsonStr = "";
		JSONObject jsonObject = new JSONObject();
	try {
			jsonObject.put("DanHao",danhao);
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			jsonStr = jsonObject.toString();
	            
		} catch (JSONException e) {
				e.printStackTrace();
    	} 
		String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"派件记录","bs18");
		return FanHui.equals("存在");
	}
	
	//判断是否存在到件信息
		private boolean IsCunZaiDaoJian(String danhao) {
			String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
		try {
				jsonObject.put("DanHao",danhao);
				jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
				jsonStr = jsonObject.toString();
		            
			} catch (JSONException e) {
					e.printStackTrace();
	    	} 
			String FanHui=diaoyongphp(gonghao.toString(), mima.toString(), jsonStr,"到件记录","bs17");
			return FanHui.equals("存在");
		}
		
		

/**
 * Formats the device clock with the same pattern as the fallback in huoqufuwuqitime.
 */
private String GetTime(){
	SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
	String   date   =   sDateFormat.format(new   java.util.Date());  
	return date;
  }
	
//联网获取服务器时间，失败时使用本机时间
private String huoqufuwuqitime() 
{
	String date = "";
	try 
	{
		// The payload is the plain string 0 rather than a JSON object, and fixed credentials are
		// used instead of the operator's.
		String SvTime=diaoyongphp("YOUR_TIME_USER", "YOUR_TIME_PASSWORD", "0","系统信息","bs10");
		JSONObject jsonObj = new JSONObject(SvTime);  
		JSONArray jArray = jsonObj.getJSONArray("posts");

        for (int i = 0; i < 1 && i < jArray.length(); i++)  //只循环一次，只需要1条数据
        {  
           JSONObject e = jArray.getJSONObject(i); 
           date=e.getString("svTime"); 
        }
	} 
	catch (Exception ex) 	
	{
		// "HH" is the 24-hour clock, so 14:05:00 stays 14:05:00.
		SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
		date   =   sDateFormat.format(new   java.util.Date());  
	}
	return date;	
}


/**
 * Reusing one Toast means quick successive messages update a single toast instead of queueing new
 * ones.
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

	private void initSound() {
		mSoundUtils = SoundUtils.getInstance();
		mSoundUtils.init(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The scanner is set up again on every resume, including the return from DeleteActivity, which
	 * had switched it off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initScanner();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Scanner errors are ignored so that the sound pool is still released.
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

	private ScannerManager mScannerManager;
	/**
	 * Gets the scanner singleton, enables it, sets mode 1 and transfer type 3, and registers the
	 * listener. Any exception is ignored, which leaves the hardware scanner idle while keyboard
	 * and camera input still work.
	 */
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
	
	/**
	 * Created during construction on the thread that builds the activity, which also owns its
	 * views; scanner results are posted to it.
	 */
	Handler handler = new Handler();
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {

		@Override
		public void onScannerStatusChanage(final int status) {
			System.out.println("onScannerStatusChanage-------" + status);
		}

		// Decodes the bytes as UTF-8 and runs the same fill-and-dispatch as the camera path. Doing
		// this inside the posted Runnable keeps view access on the handler's thread.
		@Override
		public void onScannerResultChanage(final byte[] data) {
			handler.post(new Runnable() {
	             public void run() {
					String szCode = null;
					try {
						szCode = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (szCode != null) 
					{
						danhaoText.setText(szCode.toString());
						if(LiXiangBiaoJi.isChecked())
				           {						        	   
				        	   paijiancaozuo();
				           }
				           else
				           {
				        	   paijiancaozuo();
				           }
					}
	             }
	         });

		}
		
	};

	//调用服务器接口，返回服务器的应答
	private String diaoyongphp(String yg,String mm,String json,String leixing,String dbname)
	{
		String FanHui = "";				//定义个返回值
		String postData = json;
		try{
              HttpParams httpParameters = new BasicHttpParams();
              HttpConnectionParams.setConnectionTimeout(httpParameters,    TIMEOUT_MILLISEC);
              HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
		      HttpClient httpclient = new DefaultHttpClient(httpParameters);
		      String ServerIP=serverip;
		      String URL_loadMore=ServerIP.toString()+"?user=YOUR_USER_ID&format=json";
		      HttpPost httppost=new HttpPost(URL_loadMore);
			try
			{	                                  
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5); //设置发送的字段数据
	            nameValuePairs.add(new BasicNameValuePair("bsmystr1",yg)); 	                    //添加字段1
	            nameValuePairs.add(new BasicNameValuePair("bsmystr2",mm));	                    //添加字段2
	            nameValuePairs.add(new BasicNameValuePair("bsmystr3", postData));					//添加字段3
	            nameValuePairs.add(new BasicNameValuePair("bsmystr4", leixing));
	            nameValuePairs.add(new BasicNameValuePair("bsmystr5", dbname));
	            // The form is encoded as UTF-8 so that the Chinese type names and the JSON text
	            // keep their characters.
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));            //设置字符集
	            ResponseHandler<String> responseHandler = new BasicResponseHandler();				//设置返回值
	            // BasicResponseHandler returns the body only for status codes below 300 and throws
	            // otherwise, so HTTP errors become exception text through the catch.
	            FanHui = httpclient.execute(httppost, responseHandler);
			}
			catch(Exception e)
			{
				FanHui=e.toString();		  
			}
			// A new client is built and shut down on every call. Shutdown runs even when execute
			// failed, because the inner catch absorbs that failure.
			httpclient.getConnectionManager().shutdown();
		}
		catch(Exception e)
		{
			FanHui=e.toString();
		}
		 return FanHui;		  
		}
}
