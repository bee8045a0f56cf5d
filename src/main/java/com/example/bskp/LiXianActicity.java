/*
 * Uploads locally kept scan records that are still marked 未上传 to the server. The query button
 * loads those records into jiluList and shows their count. The upload button then walks the list,
 * sending each record through Uploadingdata and showing progress as total/done. Uploadingdata
 * turns a record into the JSON the server expects and posts it with diaoyongphp, using the
 * operator number, password and server address that setupView reads from MesystemDAO. A record is
 * marked 已上传 only when the server answers 添加成功, so failed records come back on the next query.
 */
package com.example.bskp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MelixiangjiluDAO;
import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
import com.quatevex.sqlite.model.Melixiangjilu;
import com.quatevex.sqlite.model.Mewangdianxinxi;
import com.quatevex.sqlite.model.Meyewuyuanxinxi;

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

public class LiXianActicity extends Activity
{
	@Override  
    protected void onCreate(Bundle savedInstanceState) 
	{  
        super.onCreate(savedInstanceState);  
        CustomTitle.getCustomTitle(this,"数据上传");
        setContentView(R.layout.acticity_lixianjilu);  
        setupView();
    } 
    /**
     * Reused so that each new message replaces the text of the current toast.
     */
    private Toast mToast = null;
    private Button chaxun=null;                       
    private Button shangchuan=null;                      
	private TextView JiShuQi=null;
	private TextView textView;
	MelixiangjiluDAO melixiangjiluDAO;
	MesystemDAO mesystemDAO;	
	private MewangdianxinxiDAO mewangdianxinxiDAO;
	List<Mewangdianxinxi> mmList;
	private MeyewuyuanxinxiDAO meyewuyuanxinxiDAO;
	List<Meyewuyuanxinxi> yyList;
	
	private String serverip = "";
	private String wangdiandaima = "";
	private String wangdianmingcheng = "";
	private String wangdianbianma = "";
	private String gonghao = "";
	private String xingming = "";
	private String mima = "";	
	/**
	 * Applied to both connecting and reading, in milliseconds.
	 */
	private int    TIMEOUT_MILLISEC = 10000;  
	
	private String fuwuqishijian;
	private int jishu;
	/**
	 * This flag is set by a query and cleared after an upload pass, so every upload needs a fresh
	 * query. It also keeps jiluList from being null in the upload loop.
	 */
	private boolean isshangchuan;
	List<Melixiangjilu> jiluList;
    /*
     * 查询按钮监听事件
     */
    private View.OnClickListener chaxunListener=new View.OnClickListener(){
      @Override
      public void onClick(View view){
    	  // Only records whose status is 未上传 are loaded, so records marked during an earlier pass
    	  // drop out of the count.
    	  jiluList = melixiangjiluDAO.getScrollData("未上传");
    	  JiShuQi.setText(String.valueOf(jiluList.size()));
    	  isshangchuan=true;
   	  }      
     };
     /*
      * 上传按钮监听事件
      */
     private View.OnClickListener shangchuanListener=new View.OnClickListener(){
       @Override
       public void onClick(View view){
    	   if(isshangchuan)
    	   {   
    	     // Uploads run one after another within this click. With 3 records the counter ends at
    	     // 3/3 whether or not each one succeeded; failures simply keep their status.
    	     for(int i=0;i<jiluList.size();i++)
    	        {
    		   Uploadingdata(jiluList.get(i));
    		   JiShuQi.setText(String.valueOf(jiluList.size())+"/"+String.valueOf(i+1));
    	        }
    	     isshangchuan=false;
    	   }
    	   else
    	   {
    		   showTextToast("请先查询数据");
    	   }
      	  }      
      };
 
      private void setupView() 
      {    
    	  // Starts false, so pressing upload before any query only shows the 请先查询数据 toast.
    	  isshangchuan=false;
    	  chaxun=(Button)findViewById(R.id.lxbutton1);
    	  chaxun.setOnClickListener(chaxunListener);
    	  shangchuan=(Button)findViewById(R.id.lxbutton2);
    	  shangchuan.setOnClickListener(shangchuanListener);
    	  JiShuQi=(TextView)findViewById(R.id.lxTextView1);
 		  textView = (TextView) findViewById(R.id.lxScrollView1);		  
 		  mesystemDAO = new MesystemDAO(getBaseContext());
 		  melixiangjiluDAO = new MelixiangjiluDAO(getBaseContext());
 		  mewangdianxinxiDAO = new MewangdianxinxiDAO(getBaseContext());
 		  mmList = mewangdianxinxiDAO.getScrollData();
 		  
 		  meyewuyuanxinxiDAO = new MeyewuyuanxinxiDAO(getBaseContext());
 		  yyList = meyewuyuanxinxiDAO.getScrollData();
 		  
		  // Settings are read once here; calling toString on the first three requires them to be
		  // non-null.
		  wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
   			// 网点代码
   		   wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();
   		   wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();
   		   // gonghao and mima go out as the first two form fields of every upload, whoever
   		   // recorded the entry.
   		   gonghao=mesystemDAO.get_GongHao();
   		   xingming=mesystemDAO.get_MingCheng();
   		   mima=mesystemDAO.get_MiMa();
   		   serverip=mesystemDAO.Get_ServerIP();
      }
      private void showTextToast(String msg) {
  		if (mToast == null) {
  			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
  		} else {
  			mToast.setText(msg);
  		}
  		mToast.show();
  	  }

      /**
       * Sends one kept record to the server as a 走件流程 step; once it is added the record is
       * marked 已上传, so the next query no longer counts it.
       */
      private void Uploadingdata(Melixiangjilu msg)
     {
    	  // An arrival names the outlet it came from, every other scan the outlet it goes to.
    	  String qianzhui = msg.getleixing().equals("到件扫描") ? "ShangYi" : "XiaYi";
    	  String bsmystr = "";
    	  JSONObject jsonObject = new JSONObject();
    	  try {
    		  jsonObject.put("DanHao", msg.getdanhao());
    		  // Weight is always sent as 0, and the phone field below as an empty string.
    		  jsonObject.put("ZhongLiang", "0");
    		  jsonObject.put("CaoZuoRiQi", msg.getriqi());
    		  jsonObject.put("CaoZuoLeiXing", msg.getleixing());
    		  jsonObject.put("CaoZuoWangDianMingCheng", msg.getcaozuowangdianmc());
    		  jsonObject.put("CaoZuoWangDianDaiMa", msg.getcaozuowangdiandm());
    		  // The outlet number comes from the current settings, while the other operator fields
    		  // come from the stored record itself.
    		  jsonObject.put("CaoZuoWangDianBianHao", wangdianbianma);
    		  jsonObject.put("CaoZuoYuanGongHao", msg.getgonghao());
    		  jsonObject.put("CaoZuoYuanXingMing", msg.getxingming());
    		  jsonObject.put("YeWuYuanXingMing", msg.getyewuyuanmc());
    		  jsonObject.put("YeWuYuanGongHao", msg.getyewuyuandm());
    		  jsonObject.put("YeWuYuanDianHua", "");
    		  // Example: a 到件扫描 record fills ShangYiWangDianMingCheng and ShangYiWangDianDaiMa;
    		  // any other type fills XiaYiWangDianMingCheng and XiaYiWangDianDaiMa.
    		  jsonObject.put(qianzhui + "WangDianMingCheng", msg.getwangdianmc());
    		  jsonObject.put(qianzhui + "WangDianDaiMa", msg.getwangdiandm());
    		  // TextUtils.isEmpty treats null and an empty string alike, so a record with no 签收人
    		  // gets an empty BeiZhu, while one with name X gets 签收人:X.
    		  jsonObject.put("BeiZhu", TextUtils.isEmpty(msg.getqianshouren()) ? "" : "签收人:" + msg.getqianshouren());
    		  bsmystr = jsonObject.toString();
    	  } catch (JSONException e) {
    		  // On a JSON failure bsmystr stays empty, and an empty payload is still posted.
    		  e.printStackTrace();
    	  }
    	  // Only an exact 添加成功 reply marks the record; exception text and any other reply leave it
    	  // 未上传 for a later pass.
    	  if (diaoyongphp(gonghao, mima, bsmystr, "走件流程", "bs12").equals("添加成功")) {
    		  msg.setzhuangtai("已上传");
    		  melixiangjiluDAO.update(msg);
    	  }
     }

      /**
       * Posts the five arguments as UTF-8 form fields bsmystr1 to bsmystr5. Any Exception becomes
       * the returned text, including an address that HttpPost rejects and a status of 300 or more,
       * which BasicResponseHandler throws on.
       */
      private String diaoyongphp(String bsmystr1, String bsmystr2, String bsmystr3, String bsmystr4, String bsmystr5)
      {
    	  HttpParams httpParams = new BasicHttpParams();
    	  HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
    	  HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
    	  HttpClient httpclient = new DefaultHttpClient(httpParams);
    	  try {
    		  // Fixed user and format query parameters are appended to the stored address.
    		  HttpPost httppost = new HttpPost(serverip + "?user=1000000000&format=json");
    		  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
    		  nameValuePairs.add(new BasicNameValuePair("bsmystr1", bsmystr1));
    		  nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));
    		  nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));
    		  nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));
    		  nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5));
    		  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
    		  ResponseHandler<String> responseHandler = new BasicResponseHandler();
    		  return httpclient.execute(httppost, responseHandler);
    	  } catch (Exception e) {
    		  return e.toString();
    	  } finally {
    		  // finally runs after the return value is computed, so connections are released on
    		  // success and on failure alike.
    		  httpclient.getConnectionManager().shutdown();
    	  }
      }
	
	
  @Override  
  protected void onStart() 
  {  
      super.onStart();  
  } 
  
  @Override  
  protected void onResume() 
  {  
      super.onResume();  
  }  
  @Override  
  protected void onStop() 
  {  
      super.onStop();  
  }  
  @Override  
  protected void onDestroy()
  {  
      super.onDestroy();  
  }
}
