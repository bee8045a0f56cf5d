/*
 * Signs for parcels at a delivery site: a tracking number arrives from the keyboard, the hardware
 * scanner or the camera scanner, and qianshoucaozuo checks it and records the signing on a remote
 * server. At setup, site and staff rows are loaded through local DAOs, and the site rows are
 * expanded into prefix and length rules that infer a number's shipping site. Operator settings
 * supply the credentials and the server address. Every server exchange goes through diaoyongphp as
 * a form POST whose reply text is either compared with a fixed string or parsed as JSON. The
 * hardware scanner is enabled in onResume and disabled when the delete screen opens or the
 * activity is destroyed.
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

public class QianShouActivity extends Activity {
	/**
	 * Site rows as loaded from the local database; each row carries comma-separated prefix and
	 * length lists that paixuwangdianxinxi expands into mmpxList.
	 */
	List<Mewangdianxinxi> mmList; 
	/**
	 * One rule per prefix and length pair, ordered longest prefix first, so jiexiwangdianname's
	 * scans reach a more specific prefix before a shorter one.
	 */
	List<Mewangdianxinxi> mmpxList;
	List<Meyewuyuanxinxi> yyList;
	private MewangdianxinxiDAO mewangdianxinxiDAO; 
	private MeyewuyuanxinxiDAO meyewuyuanxinxiDAO; 
	
	private MesystemDAO mesystemDAO;
	private SoundPool soundpool = null;
	private int soundid;
	private int soundid_err;
	private TextView textView;//数据显示控件
	private Toast mToast = null;
    /**
     * Server time fetched once per submission in qianshoucaozuo before the record builders run, so
     * the signing record and the trail event carry the same timestamp; it must be set before
     * either builder runs.
     */
    private String fuwuqishijian;
	
	private Button qianshou = null;
	private Button shanchu = null;
	private ImageButton saomiao = null;
	
	private TextView danhaoText = null;
	private TextView qianshouren = null;
	/**
	 * Filled in setupView from MesystemDAO; gonghao and mima are the first two form fields of
	 * every request except the time query, and serverip is the POST target.
	 */
	private String serverip = "";
    private String wangdiandaima = "";
    private String wangdianmingcheng = "";
    private String wangdianbianma = "";
    private String gonghao = "";
    private String  xingming="";
    private String mima ="";
    
    /**
     * Used as both the connect and the read timeout in diaoyongphp; a submission makes up to six
     * requests in sequence, and each may wait this long.
     */
    private int TIMEOUT_MILLISEC = 10000;
    
    private View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Enter is consumed even when the text is too short, and only its key-down submits.
			// Numbers of 5 to 8 characters still reach qianshoucaozuo, which rejects them with a
			// toast.
			if(keyCode == KeyEvent.KEYCODE_ENTER) { 
				 if(event.getAction()==KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length()>=5){
					 qianshoucaozuo();
				 }
				 handled = true;
				 }  
			return handled;
		}
    };

	/**
	 * Unlike the Enter key, the button submits with no length precheck, leaving all validation to
	 * qianshoucaozuo.
	 */
	private View.OnClickListener qianshouListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			qianshoucaozuo();
		}
	};
	
	private View.OnClickListener shanchuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		
			// This removes the scanner listener and disables the hardware scanner before the
			// delete screen opens. onResume enables it again on return.
			try {
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			} catch (Exception e) {
			}
			Intent intent =new Intent(getApplicationContext(),DeleteActivity.class);
			intent.putExtra(DeleteActivity.RETURN_INFO,"删除签收");
			startActivity(intent);
			
		}
	};
	/**
	 * Starts the camera scanner with request code 0; onActivityResult handles the result and
	 * starts the scanner again after each successful scan.
	 */
	private View.OnClickListener saomiaoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  Intent intent = new Intent();
			  intent.setClass(QianShouActivity.this,CaptureActivity.class);
			  startActivityForResult(intent, 0);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
		    
    	mesystemDAO =new MesystemDAO(getBaseContext());
    	// The title uses the operator name before the layout is set; setupView reads the same
    	// value again.
    	xingming= mesystemDAO.get_MingCheng();
    	CustomTitle.getCustomTitle(this,"签收扫描【"+xingming.toString()+"】");
		setContentView(R.layout.acticity_qianshou);
        // Must run before any submission, because it loads the site rules and the credentials that
        // qianshoucaozuo and the request builders read.
        setupView();
        initSound();
    }
    
    private void setupView() {
    	qianshou = (Button)findViewById(R.id.qianshoubutton1);
    	qianshou.setOnClickListener(qianshouListener);
    	shanchu = (Button)findViewById(R.id.qianshoubutton3);
    	shanchu.setOnClickListener(shanchuListener);
    	saomiao = (ImageButton)findViewById(R.id.qianshoubutton4);
    	saomiao.setOnClickListener(saomiaoListener);
    	
    	danhaoText =(TextView)findViewById(R.id.qianshoueditText2);
        danhaoText.setOnKeyListener(onKey);
        qianshouren =(TextView)findViewById(R.id.qianshoueditText1);
        // The signer field is prefilled, so the empty-signer check in qianshoucaozuo fails only if
        // the user clears it.
        qianshouren.setText("正常签收");
    	textView = (TextView)findViewById(R.id.tv3);
    	
    	mewangdianxinxiDAO=new MewangdianxinxiDAO(getBaseContext());
    	mmList = mewangdianxinxiDAO.getScrollData();
    	// Must follow the load of mmList, which it reads.
    	paixuwangdianxinxi();
    	
    	meyewuyuanxinxiDAO =new MeyewuyuanxinxiDAO(getBaseContext());
    	yyList = meyewuyuanxinxiDAO.getScrollData();
    	    	
    	mesystemDAO =new MesystemDAO(getBaseContext());  	    
    	// One stream at most, so only one of the success and error sounds plays at a time.
    	soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
   	    soundid = soundpool.load(this,R.raw.success, 1);
   	    soundid_err = soundpool.load(this,R.raw.beep, 1);
   	    	   	    
   	    // These operating-site values and the operator's gonghao and xingming go into every record
   	    // this screen posts.
   	    wangdianbianma = mesystemDAO.get_WangDianBianMa().toString();
   	    wangdiandaima = mesystemDAO.get_WangDianDaiMa().toString();
   	    wangdianmingcheng = mesystemDAO.get_WangDianMingCheng().toString();
   	    gonghao = mesystemDAO.get_GongHao();
   	    xingming = mesystemDAO.get_MingCheng();
   	    mima = mesystemDAO.get_MiMa();
   	    serverip = mesystemDAO.Get_ServerIP();
   	  
    }
    
    /**
     * Builds mmpxList as the cross product of each site's prefix list and length list, skipping
     * empty pieces; a site with toubu "A1,B2" and weishu "10,12" yields four rules: A1/10, A1/12,
     * B2/10 and B2/12.
     */
    private void paixuwangdianxinxi(){
    	mmpxList = new ArrayList<Mewangdianxinxi>(); 
    	Mewangdianxinxi mewangdianxinxi=new Mewangdianxinxi();
    	mewangdianxinxi.setwangdianname("中心网点");
    	mewangdianxinxi.setwangdiannumber("100000");
    	 //按前缀和位数拆分
        for (int i=0;i<mmList.size();i++)
        {
        	Mewangdianxinxi mewangdianxinxi1=mmList.get(i); 
        	// split drops trailing empty strings but keeps leading and inner ones, for example
        	// ",A1" gives "" and "A1"; the length checks below skip the empty ones.
        	String[] toubuParts = mewangdianxinxi1.gettoubu().split(",");  
        	String[] weishuParts = mewangdianxinxi1.getweishu().split(","); 
        	
            for(int k=0;k<toubuParts.length;k++) {
            	String mytoubu = toubuParts[k];
            	if(mytoubu.length()>0){
            		for(int j=0;j<weishuParts.length;j++) {
                		String myweishu = weishuParts[j];
                		if(myweishu.length()>0){
                		mmpxList.add(new Mewangdianxinxi(mewangdianxinxi1.getwangdianname(),mewangdianxinxi1.getwangdiannumber(),mewangdianxinxi1.getwangdianbianhao(),mytoubu.toString(),myweishu.toString()));
                		}
            		}
            	}                
            }
        }
        //排序
        for (int m=0;m<mmpxList.size()-1;m++) {
         	// Bubble sort by prefix length, longest first. It swaps only when the left prefix is
         	// strictly shorter, so rules with equal prefix length keep their load order; prefixes
         	// "12", "1234", "123" end as "1234", "123", "12".
         	for (int n=0;n<mmpxList.size()-1-m;n++)
         	{
         		String s1,s2;
         		s1 = mmpxList.get(n).gettoubu().toString();
         		s2 = mmpxList.get(n+1).gettoubu().toString();
         		if (s1.length() < s2.length()) {
         			Mewangdianxinxi mewangdianxinxi1 = mmpxList.get(n);
         			mmpxList.set(n, mmpxList.get(n+1));
         			mmpxList.set(n+1, mewangdianxinxi1);
         		}
         	}
        }  
    }
    
    /**
     * Tries three passes over the sorted rules (prefix and length, prefix alone, length alone) and
     * returns the first hit. Example: with rules 123/12 and 12/10, the number 1234567890 fails
     * 123/12 on length and matches 12/10 in the first pass, while 123456789012 matches 123/12 at
     * once.
     */
    private Mewangdianxinxi jiexiwangdianname(String danhao){
    	Mewangdianxinxi mewangdianxinxi=new Mewangdianxinxi();
    	mewangdianxinxi.setwangdianname("中心网点");
    	mewangdianxinxi.setwangdiannumber("100000");
    	Mewangdianxinxi morenwangdian=mewangdianxinxi;
    	 //按前缀和位数查找  	    	
    	 for (int i=0;i<mmpxList.size();i++)
         {
         	    	mewangdianxinxi=mmpxList.get(i); 
         	    	String mytoubu = mewangdianxinxi.gettoubu().toString();
         	    	String myweishu = mewangdianxinxi.getweishu().toString();
         	    	boolean istoubu = false;
         	    	boolean isweishu = false;
         	    	// substring requires danhao to be at least as long as mytoubu; otherwise it
         	    	// throws StringIndexOutOfBoundsException.
         	    	if(mytoubu.equals(danhao.substring(0, mytoubu.length()))) {
         	    		istoubu=true;
         			}
         	    	
         	    	// weishu must parse as an integer; it is compared with the full length of the
         	    	// number.
         	    	if(Integer.parseInt(myweishu) == danhao.length()){
         	    		isweishu=true;
         			}
         	    	if(istoubu&&isweishu){
         	    		return mewangdianxinxi;
         	    	}
         }   
    	 //按前缀查找  	    	
    	 for (int i=0;i<mmpxList.size();i++)
         {
         	    	mewangdianxinxi=mmpxList.get(i); 
         	    	String mytoubu = mewangdianxinxi.gettoubu().toString();
         	    	boolean istoubu = false;
         	    	if(mytoubu.equals(danhao.substring(0, mytoubu.length()))) {
         	    		istoubu=true;
         			}
         	    	
         	    	if(istoubu){
         	    		return mewangdianxinxi;
         	    	}
         }  
    	 //按位数查找  	    	
    	 for (int i=0;i<mmpxList.size();i++)
         {
         	    	mewangdianxinxi=mmpxList.get(i); 
         	    	String myweishu = mewangdianxinxi.getweishu().toString();
         	    	boolean isweishu = false;
         	    	
         	    	if(Integer.parseInt(myweishu) == danhao.length()){
         	    		isweishu=true;
         			}
         	    	if(isweishu){
         	    		return mewangdianxinxi;
         	    	}
         }  
    	 // No pass matched: the central site.
    	 return morenwangdian;
    }
    
    public  void qianshoucaozuo(){
    	Mewangdianxinxi mewangdianxinxi = null;
    	// The lookup runs for lengths of 8 or more; the final branch is reached only for lengths
    	// of 9 or more, so mewangdianxinxi is always set there.
    	if(danhaoText.getText().toString().length()>=8) {
		    	mewangdianxinxi=jiexiwangdianname(danhaoText.getText().toString());
		    }
    	if (qianshouren.getText().toString().length() == 0){
    		showTextToast("请输入签收人");
    	}else if(danhaoText.getText().toString().length() <=8){
    		showTextToast("请输入单号");
    	}else if(IsCunZaiQianShou(danhaoText.getText().toString())){
    		showTextToast("该单号已签收");
    		soundpool.play(soundid_err, 1, 1, 0, 0, 1);
    	}else if(IsCunZaiPaiJian(danhaoText.getText().toString())==false){
    		showTextToast("该单号未做派件!");
    	}else{
    		    String shangyiwangdian;
    		    // Fetched before both posts so that they share one timestamp; huoqufuwuqitime
    		    // falls back to device time.
    		    fuwuqishijian = huoqufuwuqitime().toString();
    	    	shangyiwangdian = huoqushangyiwangdian(danhaoText.getText().toString());
    			// The shipping site comes from the prefix rules, the previous site from the
    			// server, the salesperson from the operator's own name, and the signer from the
    			// input field.
    			if(addDataQianShou(danhaoText.getText().toString(),mewangdianxinxi.getwangdianname().toString(),shangyiwangdian.toString(),xingming.toString(),qianshouren.getText().toString()))
    			{
    				// The trail event is posted only after the server accepts the signing record;
    				// its result is ignored, so the success toast and sound follow even if this
    				// post fails.
    				addDataZJ(danhaoText.getText().toString(),xingming.toString(),qianshouren.getText().toString());
    				showTextToast("签收成功");
    				soundpool.play(soundid, 1, 1, 0, 0, 1);
    				// Prepends the newest number, so the history list shows the latest signing
    				// first.
    				textView.setText(danhaoText.getText().toString()+"\r\n"+textView.getText().toString());
    				danhaoText.setText("");
    				
    			}else{
    				showTextToast("签收失败");
    				soundpool.play(soundid_err, 1, 1, 0, 0, 1);
    			}
    	}
    }
    /**
     * Looks up both sites by name and the salesperson by name through the DAOs, builds a JSON
     * record and posts it with "签收记录" and "bs12"; it returns true only when the reply is exactly
     * "添加成功". If building the JSON fails, bsmystr stays "" and is still sent.
     */
    private boolean addDataQianShou(String danhao,String shifawangdian,String shangyiwangdian,String Yewuyuan,String qianshouren){
    	
    
    	Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shifawangdian);

    	Mewangdianxinxi mesywangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);

    	// The caller passes the operator's name here, so the salesperson fields repeat the
    	// operator.
    	Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);

			    
		String bsmystr = "";
		JSONObject item = new JSONObject();
		try {
			item.put("DanHao",danhao);
			item.put("QianShouRiQi",fuwuqishijian.toString());
			item.put("QianShouRen",qianshouren);
			item.put("YeWuYuanXingMing",meyewuyuanxinxi.getyewuyuanname().toString());
			item.put("YeWuYuanGongHao",meyewuyuanxinxi.getyewuyuangonghao().toString());
			item.put("YeWuYuanDianHua","");
			// Collection amount, payment on delivery, delivery fee and weight are always sent as
			// "0" from this screen.
			item.put("DaiShouJinE","0");  
			item.put("DaoFuJinE","0");
			item.put("PaiFei","0");
			item.put("ZhongLiang","0");
			item.put("ShiFaWangDianMingCheng",mewangdianxinxi.getwangdianname().toString());
			item.put("ShiFaWangDianDaiMa",mewangdianxinxi.getwangdiannumber().toString());
			item.put("ShiFaWangDianBianHao",mewangdianxinxi.getwangdianbianhao().toString());
			item.put("ShangYiWangDianMingCheng",mesywangdianxinxi.getwangdianname().toString()); 
			item.put("ShangYiWangDianBianHao",mesywangdianxinxi.getwangdianbianhao().toString()); 
			item.put("ShangYiWangDianDaiMa",mesywangdianxinxi.getwangdiannumber().toString()); 
			item.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
			item.put("CaoZuoWangDianBianHao",wangdianbianma);
			item.put("CaoZuoYuanGongHao",gonghao);
			item.put("CaoZuoYuanXingMing",xingming);
			item.put("CaoZuoDianNaomac","移动设备");
			
			bsmystr = item.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	
		String FanHui1 = diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"签收记录","bs12");

	    if (FanHui1.equals("添加成功")) {
		  return true;
		} else {
		  return false;
		}
    }

    private boolean EditData(String danhao,String shangyiwangdian,String Yewuyuan,String qianshouren){
        
    	Mewangdianxinxi mewangdianxinxi = mewangdianxinxiDAO.GetOneWangDian(shangyiwangdian);	
	    
	    Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);

        
    	String bsmystr = "";
		JSONObject item = new JSONObject();
		try {
			item.put("DanHao",danhao);
			item.put("QianShouRiQi",fuwuqishijian.toString());
			item.put("QianShouRen",qianshouren);
			item.put("YeWuYuanXingMing",meyewuyuanxinxi.getyewuyuanname().toString());
			item.put("YeWuYuanGongHao",meyewuyuanxinxi.getyewuyuangonghao().toString());
			item.put("YeWuYuanDianHua","");
			item.put("DaiShouJinE","0");  
			item.put("DaoFuJinE","0");
			item.put("PaiFei","0");
			item.put("ZhongLiang","0");
			item.put("ShiFaWangDianMingCheng",mewangdianxinxi.getwangdianname().toString());
			item.put("ShiFaWangDianDaiMa",mewangdianxinxi.getwangdiannumber().toString());
			item.put("ShiFaWangDianBianHao",mewangdianxinxi.getwangdianbianhao().toString());
			item.put("ShangYiWangDianMingCheng","");
			item.put("ShangYiWangDianBianHao","");
			item.put("ShangYiWangDianDaiMa","");
			item.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
			item.put("CaoZuoWangDianBianHao",wangdianbianma);
			item.put("CaoZuoYuanGongHao",gonghao);
			item.put("CaoZuoYuanXingMing",xingming);
			item.put("CaoZuoDianNaomac","移动设备");
			
			bsmystr = item.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	
		String FanHui1 = diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"签收记录","bs10");

	    if (FanHui1.equals("修改成功")) {
		  return true;
		} else {
		  return false;
		}
    }
    /**
     * Posts a trail event of type "签收扫描" to "走件流程" with "bs12", with the signer written into the
     * remark as "签收人:" followed by the name; it returns true only on the reply "添加成功".
     */
    private boolean addDataZJ(String danhao,String Yewuyuan,String qianshouren){
    	
		Meyewuyuanxinxi meyewuyuanxinxi = meyewuyuanxinxiDAO.GetOneYeWuYuan(Yewuyuan);
              
		String bsmystr = "";
		JSONObject item = new JSONObject();
		try {
			item.put("DanHao",danhao);
			item.put("ZhongLiang","0");
			item.put("CaoZuoRiQi",fuwuqishijian.toString());
			item.put("CaoZuoLeiXing","签收扫描"); 
			item.put("CaoZuoWangDianMingCheng",wangdianmingcheng);
			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
			item.put("CaoZuoWangDianBianHao",wangdianbianma);
			item.put("CaoZuoYuanGongHao",gonghao);
			item.put("CaoZuoYuanXingMing",xingming);
			item.put("YeWuYuanXingMing",meyewuyuanxinxi.getyewuyuanname().toString());
			item.put("YeWuYuanGongHao",meyewuyuanxinxi.getyewuyuangonghao().toString());
			item.put("YeWuYuanDianHua","");
			item.put("ShangYiWangDianMingCheng","");
			item.put("ShangYiWangDianDaiMa",""); 
			item.put("XiaYiWangDianMingCheng","");
			item.put("XiaYiWangDianDaiMa","");
			item.put("BeiZhu","签收人:"+qianshouren.toString());
			
			bsmystr = item.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	
		String FanHui1 = diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"走件流程","bs12");

	    if (FanHui1.equals("添加成功")) {
		  return true;
		} else {
		  return false;
		}
    }
    

    /**
     * requestCode is not checked, since this activity starts only the camera scanner for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (resultCode==RESULT_OK){
        // The camera scanner returns the decoded text under the extra key "result".
        String scanResult = data.getExtras().getString("result");
        danhaoText.setText(scanResult.toString());
        qianshoucaozuo();
            	// Starting the scanner again after each successful scan makes camera scanning
            	// continuous; a cancelled scan does not return RESULT_OK, which ends the loop.
            	Intent intent = new Intent();
            	intent.setClass(QianShouActivity.this,CaptureActivity.class);
            	startActivityForResult(intent, 0);
    	} 
    }

    /**
     * Asks "签收记录" with "bs17" whether this number was already signed at this operating site; only
     * the exact reply "存在" counts as signed.
     */
    private boolean IsCunZaiQianShou(String danhao){
    	
		String bsmystr = "";
		JSONObject item = new JSONObject();
		try {
			item.put("DanHao",danhao);
			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
			
			bsmystr = item.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	
    	String FanHui1=diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"签收记录","bs17");

	    if (FanHui1.equals("存在")) {
		  return true;
		} else {
		  return false;
		}
    }
    
    /**
     * Same query shape as IsCunZaiQianShou, sent to "派件记录" with "bs18" to confirm the number was
     * dispatched from this site first.
     */
    private boolean IsCunZaiPaiJian(String danhao){
    	
		String bsmystr = "";
		JSONObject item = new JSONObject();
		try {
			item.put("DanHao",danhao);
			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
			
			bsmystr = item.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	
    	String FanHui1=diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"派件记录","bs18");

	    if (FanHui1.equals("存在")) {
		  return true;
		} else {
		  return false;
		}
    }
    
    /**
     * Queries "到件记录" with "bs13" and reads "上一网点名称" from the first element of the "posts" array;
     * any exception, including a reply that is not JSON, yields "中心网点".
     */
    private String huoqushangyiwangdian(String DanHao){
    	String FanHui ="";
    	String bs="";
    	
    	try{
    		
    		String bsmystr = "";
    		JSONObject item = new JSONObject();
    		try {
    			item.put("DanHao",DanHao);
    			item.put("CaoZuoWangDianDaiMa",wangdiandaima);
    			
    			bsmystr = item.toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}	
    		
    		
    		
    		FanHui=diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"到件记录","bs13");
    	    	
        	// An error string from diaoyongphp is not JSON, so it throws here and reaches the
        	// catch below.
        	JSONObject jsonObjRecv = new JSONObject(FanHui);
        
            JSONArray jArray = jsonObjRecv.getJSONArray("posts");
            // 只取第一条记录
            for (int i = 0; i < jArray.length(); i++) {

                bs = jArray.getJSONObject(i).getString("上一网点名称");  
                break;
            }

        }
        catch (Exception e){
        	bs="中心网点";
        }


        return bs;
    }
    
    /**
     * Asks "系统信息" with "bs10" for the server time, using fixed account arguments in place of the
     * operator's and "0" as the payload, and reads "svTime" from the first element of "posts"; an
     * empty array returns "".
     */
    private String huoqufuwuqitime(){
    	String FanHui ="";
    	String svTime="";
    	
    	try{
    		
    		
    		FanHui=diaoyongphp("bdadmintime","YOUR_TIME_SERVICE_PASSWORD","0","系统信息","bs10");
    	    	
        	JSONObject jsonObjRecv = new JSONObject(FanHui);
        
            JSONArray jArray = jsonObjRecv.getJSONArray("posts");
            // 只取第一条记录
            for (int i = 0; i < jArray.length(); i++) {

                svTime = jArray.getJSONObject(i).getString("svTime");  
                break;
            }

        }
        catch (Exception e){
        	// 取不到服务器时间时使用本机时间
        	SimpleDateFormat  sDateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	        // Same 24-hour pattern as the server-time path, so the records keep one time format
	        // whichever source is used.
	        String date = sDateFormat.format(new  Date()); 
	        svTime=date;
        }


        return svTime;
    }
    
    private String GetTime() {
		SimpleDateFormat  sDateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    String date = sDateFormat.format(new  Date()); 
	    return date;
	 }
    
    /**
     * Reuses one Toast and only swaps its text, so rapid scans replace the message on screen
     * instead of queueing one toast per scan.
     */
    private void showTextToast(String msg) {
    	if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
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

    private ScannerManager mScannerManager;

    /**
     * Receives hardware scanner events; only result events lead to a submission.
     */
    private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerStatusChanage(int status) {
            System.out.println("onScannerStatusChanage-------" + status);
        }

        @Override
        public void onScannerResultChanage(final byte[] data) {
            // The callback may arrive off the main thread; handler was created with the activity
            // on the main thread, so posting to it keeps widget access and qianshoucaozuo on the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String str = null;
					try {
						// Decodes the scanner bytes as UTF-8; if the charset is rejected, str
						// stays null and the scan is ignored.
						str = new String(data,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    if(str!=null){                     
                    	danhaoText.setText(str.toString());
                    	qianshoucaozuo();
                    }
                }
            });
        }
    };

    Handler handler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from DeleteActivity after shanchuListener
        // disabled the scanner.
        initScanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener and disables the scanner; all exceptions are swallowed so that the
        // SoundPool below is still released.
        try {
            if (mScannerManager != null) {
                mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
            }
            mScannerManager.scannerEnable(false);
            mScannerManager = null;
        } catch (Exception e) {

        }
        // SoundPool must not be played after release, so this comes after the scanner teardown and
        // before super.onDestroy.
        soundpool.release();
        super.onDestroy();
    }

    private void initScanner() {
        try {
            // Any exception during setup is ignored, which leaves the keyboard and camera paths
            // usable.
            mScannerManager = ScannerManager.getInstance();
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(1);
            mScannerManager.setDataTransferType(3);
            mScannerManager.addScannerStatusListener(mIScannerStatusListener);
        } catch (Exception e) {

        }
    }
    
    // 以 bsmystr1~bsmystr5 为参数向服务器发送 POST 请求，返回响应文本或异常信息
    private String diaoyongphp(String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5){
        String FanHui = "";

    	// The same timeout limits both the connection attempt and each wait for response data.
    	HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
		
    	 
		try{
			HttpClient httpclient = new DefaultHttpClient(httpParams);    	    	    	 
			// Fixed query parameters are appended to the configured server address; the five
			// values travel in the form body.
			String url = serverip.toString()+"?user=1234567890&format=json";
			HttpPost httppost = new HttpPost(url); 
			try {   
			     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);    // 存放POST数据   
			     nameValuePairs.add(new BasicNameValuePair("bsmystr1", bsmystr1));
			     nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));
			     nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));
			     nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));
			     nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5));
			     // The form is encoded as UTF-8 so that the Chinese table names and field values
			     // reach the server intact.
			     httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));   
			     //发出Post请求并取得Response回单
			     ResponseHandler<String> responseHandler = new BasicResponseHandler();    		    
			     //执行请求,返回数据
			     FanHui = httpclient.execute(httppost, responseHandler); 
			    }catch (Exception e) {  
			     // Exception text is returned in place of a reply; the callers compare the reply
			     // with fixed strings or parse it as JSON, so this text reads as failure.
			     FanHui = e.toString();
			    }
			    // Shuts down the client's connections once a request has finished, whether it
			    // succeeded or failed.
			    httpclient.getConnectionManager().shutdown();
			}catch (Exception e) {
				FanHui = e.toString();
			}   	 
        return FanHui;
    }

}
