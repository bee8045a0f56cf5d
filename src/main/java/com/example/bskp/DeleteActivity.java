/*
 * Deletes a typed or scanned waybill record on the server. The record kind is picked by the label
 * that the launching intent passes under RETURN_INFO. init binds the views and listeners, then
 * getINFO shows that label, loads the sounds and reads the server address, outlet code and
 * credentials from MesystemDAO. That order matters because getINFO writes to the label view that
 * init finds. A number reaches shanchucaozuo from the Enter key, the delete button, the camera
 * scanner result or the hardware scanner callback. shanchucaozuo posts it through diaoyongphp and
 * signals the server's reply with a toast and a sound.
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
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteActivity extends Activity {
    private SoundUtils mSoundUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deleteform);
		init();
        getINFO(); 
        initSound();
    }
	    
	/**
	 * Created in getINFO and released in onDestroy; shanchucaozuo plays through it, so it must
	 * exist before any delete runs.
	 */
	private SoundPool soundpool = null;  
	/**
	 * Sample ids returned by load: soundid plays after a confirmed delete, soundid_err after any
	 * other reply.
	 */
	private int soundid;
	private int soundid_err;

	/**
	 * Base URL read from settings; diaoyongphp appends its own query string to it, so a stored
	 * value that already carries a query would end up with a second question mark.
	 */
	private String serverip = "";
	private String wangdiandaima = "";
	private String wangdianmingcheng = "";
	private String wangdianbianma = "";
	/**
	 * The operator number and password read from settings go out as the first two form fields of
	 * every delete request.
	 */
	private String gonghao = "";
	private String xingming = "";
	private String mima = "";	
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private int    TIMEOUT_MILLISEC = 10000;  
	/**
	 * Kept across calls so that a new message replaces the text of the current toast instead of
	 * queueing another one.
	 */
	private Toast mToast = null;
    private Button fanhui=null;                       
    private Button shanchu=null;                      
    private ImageButton saomiao=null;    
	private TextView danhaoText=null;
    
	/*
	 * 确定按钮监听事件
	 */
    private View.OnKeyListener onKey =new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Keys other than Enter return false and keep their default handling, so ordinary
			// typing into the field still works.
			boolean status=false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// Enter triggers a delete on its key-down only, for numbers of five or more
				// characters, and the key is consumed either way.
				if(event.getAction()==KeyEvent.ACTION_DOWN && danhaoText.getText().toString().length()>=5)
				{
				shanchucaozuo();	
				}
				status=true;
				break;
			}
			return status;			
		}
	};
	
    /*
     * 删除按钮监听事件
     */
    private View.OnClickListener shanchuListener=new View.OnClickListener(){
   	  @Override
   	  public void onClick(View view){
   		shanchucaozuo();
   	  }
     };
     /*
      * 扫描按钮监听事件
      */
     private View.OnClickListener saomiaoListener=new View.OnClickListener(){
    	 @Override
    	 public void onClick(View view){
    	 	Intent intent = new Intent();
    	 	intent.setClass(DeleteActivity.this, CaptureActivity.class);
    		// Request code 0 is not checked later; onActivityResult looks only at the result code.
    		startActivityForResult(intent, 0); 
    	 }
     };
      /*
       * 返回按钮监听事件
       */
      private View.OnClickListener fanhuiListener=new View.OnClickListener(){
     	 @Override
     	 public void onClick(View view){
     		finish();
     	 }
      };
      
      /**
       * Extra key for the mode label; the label must equal one of the five texts tested in
       * shanchucaozuo exactly, or no delete request is ever sent.
       */
      public static final String RETURN_INFO = "com.example.bskp.SubActivity.info"; 
      private TextView subTextView;     
      
      private void init() {  
          subTextView = (TextView) findViewById(R.id.deletetextView1); 
		shanchu=(Button)findViewById(R.id.deletebutton3);
		shanchu.setOnClickListener(shanchuListener);
		saomiao=(ImageButton)findViewById(R.id.deletebutton4);
		saomiao.setOnClickListener(saomiaoListener);
		danhaoText=(TextView)findViewById(R.id.deleteeditText2);
		danhaoText.setOnKeyListener(onKey);
		fanhui=(Button)findViewById(R.id.deletebuttonfanhui);            
		fanhui.setOnClickListener(fanhuiListener); 
      }
      private MesystemDAO mesystemDAO; 
      private void getINFO()
      { 
         String infoString = getIntent().getStringExtra(RETURN_INFO);          
         subTextView.setText(infoString); 
        
         mesystemDAO = new MesystemDAO(getBaseContext());
 		 // Allows one stream at a time, played on the notification audio stream.
 		 soundpool = new SoundPool(1,AudioManager.STREAM_NOTIFICATION,100);
 		 // load returns at once and decodes in the background, so a play issued before decoding
 		 // finishes produces no sound.
 		 soundid = soundpool.load(this, R.raw.success, 1); 
 		 soundid_err= soundpool.load(this, R.raw.beep, 1); 
         // Calling toString on these three results requires the settings reader to return non-null
         // values for them.
         wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
 		wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();
         wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();
         gonghao=mesystemDAO.get_GongHao();
         xingming=mesystemDAO.get_MingCheng();
         mima=mesystemDAO.get_MiMa();
         serverip=mesystemDAO.Get_ServerIP();
      }     
      /*
       * 扫描接收值
       */
      @Override  
      protected void onActivityResult(int requestCode, int resultCode, Intent data) 
      { 
	   	     // A cancelled scan leaves this screen showing and does not relaunch the scanner,
	   	     // which is how the scan loop ends.
	   	     if (resultCode == RESULT_OK)
	   		 {
	   	    	 Bundle bundle = data.getExtras();  
	   	    	 //显示扫描到的内容  
	   	    	 String scanResult=bundle.getString("result");   
	   	    	 // Unlike the Enter path, no minimum length is checked before the delete runs.
	   	    	 danhaoText.setText(scanResult.toString());
	   	    	 shanchucaozuo();
	   	    	  
	   	    	 // The scanner is reopened after each result, so the user can scan parcel after
	   	    	 // parcel until backing out of it.
	   	    	 Intent intent = new Intent();
	   	    	 intent.setClass(DeleteActivity.this, CaptureActivity.class);
	   	    	 startActivityForResult(intent, 0); 
	   		 }
      } 
      
      private void showTextToast(String msg) {
  		// The first call creates the toast on the application context; later calls only swap its
  		// text and show it again.
  		if (mToast == null) {
  			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
  		} else {
  			mToast.setText(msg);
  		}
  		mToast.show();
  	  }
      
      /**
       * The five branches differ only in the table name passed as the fourth argument: 删除到件 uses
       * 到件记录, 删除派件 uses 派件记录, 删除签收 uses 签收记录, 删除揽收 uses 揽收记录 and 删除发件 uses 发件记录. Any other label
       * leaves without a request. For label 删除派件 and number 123456 it posts
       * {"DanHao":"123456","CaoZuoWangDianDaiMa":wangdiandaima} with 派件记录 and bs11.
       */
      private void shanchucaozuo()
      {
    	if(subTextView.getText().toString().equals("删除到件"))
    	{
 		// If building the JSON fails, bsmystr stays empty and the request is still sent.
 		String bsmystr = "";
 		JSONObject jsonObject = new JSONObject();
 		try {
			jsonObject.put("DanHao", danhaoText.getText().toString());
			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
			bsmystr = jsonObject.toString();	
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
 		
 		// Only a reply body exactly equal to 删除成功 counts as success; exception text from
 		// diaoyongphp, or any other reply, takes the failure branch.
 		if(diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"到件记录","bs11").equals("删除成功"))
 		{
 			showTextToast("删除成功");
 			soundpool.play(soundid, 1, 1, 0, 0, 1);  
 			// The field is cleared only after a success, so a number that failed stays in place
 			// for another try.
 			danhaoText.setText("");
 		}
 		else
 		{
 	 			showTextToast("删除失败");
 	 			soundpool.play(soundid_err, 1, 1, 0, 0, 1);  
 	 	}
    	}
    	else if(subTextView.getText().toString().equals("删除派件"))
    	{
     		String bsmystr = "";
     		JSONObject jsonObject = new JSONObject();
     		try {
    			jsonObject.put("DanHao", danhaoText.getText().toString());
    			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
    			bsmystr = jsonObject.toString();	
    		} catch (JSONException e2) {
    			e2.printStackTrace();
    		}
     		
     		// Same steps as the first branch, with 派件记录 as the table name; the later branches
     		// repeat this with their own table names.
     		if(diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"派件记录","bs11").equals("删除成功"))
     		{
     			showTextToast("删除成功");
     			soundpool.play(soundid, 1, 1, 0, 0, 1);  
     			danhaoText.setText("");
     		}
     		else
     		{
     	 			showTextToast("删除失败");
     	 			soundpool.play(soundid_err, 1, 1, 0, 0, 1);  
     	 	}
        	}
    	else if(subTextView.getText().toString().equals("删除签收"))
    	{
     		String bsmystr = "";
     		JSONObject jsonObject = new JSONObject();
     		try {
    			jsonObject.put("DanHao", danhaoText.getText().toString());
    			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
    			bsmystr = jsonObject.toString();	
    		} catch (JSONException e2) {
    			e2.printStackTrace();
    		}
     		
     		if(diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"签收记录","bs11").equals("删除成功"))
     		{
     			showTextToast("删除成功");
     			soundpool.play(soundid, 1, 1, 0, 0, 1);  
     			danhaoText.setText("");
     		}
     		else
     		{
     	 			showTextToast("删除失败");
     	 			soundpool.play(soundid_err, 1, 1, 0, 0, 1);  
     	 	}
        	}
    	else if(subTextView.getText().toString().equals("删除揽收"))
    	{
     		String bsmystr = "";
     		JSONObject jsonObject = new JSONObject();
     		try {
    			jsonObject.put("DanHao", danhaoText.getText().toString());
    			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
    			bsmystr = jsonObject.toString();	
    		} catch (JSONException e2) {
    			e2.printStackTrace();
    		}
     		
     		if(diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"揽收记录","bs11").equals("删除成功"))
     		{
     			showTextToast("删除成功");
     			soundpool.play(soundid, 1, 1, 0, 0, 1);  
     			danhaoText.setText("");
     		}
     		else
     		{
     	 			showTextToast("删除失败");
     	 			soundpool.play(soundid_err, 1, 1, 0, 0, 1);  
     	 	}
        	}
    	else if(subTextView.getText().toString().equals("删除发件"))
    	{
     		String bsmystr = "";
     		JSONObject jsonObject = new JSONObject();
     		try {
    			jsonObject.put("DanHao", danhaoText.getText().toString());
    			jsonObject.put("CaoZuoWangDianDaiMa", wangdiandaima);
    			bsmystr = jsonObject.toString();	
    		} catch (JSONException e2) {
    			e2.printStackTrace();
    		}
     		
     		if(diaoyongphp(gonghao.toString(),mima.toString(),bsmystr,"发件记录","bs11").equals("删除成功"))
     		{
     			showTextToast("删除成功");
     			soundpool.play(soundid, 1, 1, 0, 0, 1);  
     			danhaoText.setText("");
     		}
     		else
     		{
     	 			showTextToast("删除失败");
     	 			soundpool.play(soundid_err, 1, 1, 0, 0, 1);  
     	 	}
        	}
   
      }
      ////////////////////////////语音播报////////////////////////////////////////////
	    private void initSound() {
			// SoundUtils is a shared instance, initialised here with this activity as its context.
			mSoundUtils = SoundUtils.getInstance();
			mSoundUtils.init(this);
		  }
		////////////////////////////扫描/////////////////////////////////////////////
		private ScannerManager mScannerManager;

		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The scanner is enabled on every resume and switched off on every pause.
			initScanner();
		}

		@Override
		protected void onPause() {
			// Exceptions are swallowed so that super.onPause always runs.
			try {
				if (mScannerManager!=null) {
					// Removing the listener before switching the scan head off keeps scan results
					// from reaching a paused screen.
					mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				}
				mScannerManager.scannerEnable(false);

				// Dropping the reference makes initScanner fetch the instance again on the next
				// resume.
				mScannerManager = null;
			} catch (Exception e) {
			}
			super.onPause();
		}

		@Override
		protected void onStop() {
			super.onStop();
		}

		@Override
		protected void onDestroy() {
			// Frees the loaded samples; soundpool cannot play anything after this.
			soundpool.release();
			super.onDestroy();
		}

		/**
		 * 初始化扫描
		 */
		private void initScanner() {
			// Any failure while getting or configuring the scanner is ignored, leaving typed entry
			// and the camera scanner available. The listener is added here on each resume and
			// removed in onPause, so registrations do not pile up.
			try {
				//获取扫描实例
				mScannerManager = ScannerManager.getInstance();
				//开启扫描头
				mScannerManager.scannerEnable(true);
				 mScannerManager.setScanMode(1);
				mScannerManager.setDataTransferType(3);
				//添加扫描状态监听
				mScannerManager.addScannerStatusListener(mIScannerStatusListener);
			} catch (Exception e) {
			}
		}

		/**
		 * 监听扫描状态变化和扫描数据
		 */
		Handler handler = new Handler();
		/**
		 * Registered in initScanner; status changes are only logged, while scan data is turned
		 * into a delete.
		 */
		private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
			@Override
			public void onScannerStatusChanage(int status) {
				//扫描头状态
				System.out.println("onScannerStatusChanage-------"+status);
			}

			// The data is handed to handler, which was created along with the activity on the main
			// thread, so the posted runnable may update danhaoText.
			@Override
			public void onScannerResultChanage(final byte[] data) {
				//扫描完 返回的字节流
				handler.post(new Runnable()
				{
					public void run()
					{
						String codeString = null;
						try {
							// Every Java platform must support UTF-8, so the catch is not expected
							// to run and codeString is normally non-null.
							codeString = new String(data, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (codeString!=null)
						{
							// No length check here either: any decoded scan, even an empty one,
							// triggers a delete at once.
							danhaoText.setText(codeString.toString());
							 shanchucaozuo();
						}
					}
				});//end of post
			}

		};      	
		///////////////////////////PHP调用/////////////////////////////////////////
		private String diaoyongphp(String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5)
		{
		    // The five arguments go out as form fields bsmystr1 to bsmystr5, UTF-8 URL-encoded.
		    // The method returns the response body, or the text of any caught Exception, instead
		    // of throwing.
		    try {
		    	String tempString="";
		    	HttpParams httpParameters = new BasicHttpParams();  
		        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);  
		        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);  
		        
		        HttpClient httpclient = new DefaultHttpClient(httpParameters);
		        
		        // The stored address is used as is, with fixed user and format query parameters
		        // added.
		        String url=serverip.toString()+"?user=13900000000&format=json";
		        HttpPost httppost = new HttpPost(url);
		        try
		        {  
		         List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
		         nameValuePairs.add(new BasicNameValuePair("bsmystr1", bsmystr1));  
		         nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));  
		         nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));  
		         nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));  
		         nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5));  
		         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));         
		         // BasicResponseHandler returns the body for a status below 300 and throws
		         // otherwise, so an HTTP error becomes exception text and counts as a failed
		         // delete.
		         ResponseHandler<String> responseHandler = new BasicResponseHandler();  
		         tempString = httpclient.execute(httppost,responseHandler);  
		        
		        }  
		        catch(Exception e)
		        {  
		              tempString=e.toString();
		        }
		         // Reached after both a reply and a caught request error, releasing the client's
		         // connections.
		         httpclient.getConnectionManager().shutdown();
		         return tempString;
		   }
		    catch(Exception ee)
		    {
		    	// Catches failures outside the request block, such as an address that HttpPost
		    	// rejects.
		    	return ee.toString(); 
		    }
		    
		}
 
}
