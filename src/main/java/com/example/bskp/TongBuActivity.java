/*
 * Pulls two reference tables from a configured HTTP server when the sync button is tapped, and
 * replaces the local branch and staff tables with the rows returned. On creation the saved server
 * address and login values are read once. The click handler calls loading, which posts two
 * requests through diaoyongphp, parses each JSON reply and rewrites the matching DAO's rows. The
 * outcome is shown in one reused toast.
 */
package com.example.bskp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongBuActivity extends Activity {


	private int jishu;

	private boolean isloadok;
	private boolean isshangchuan;

	private TextView textView;

	private Toast mToast = null; // 自定义信息弹框
	private Button tongbu = null; // 同步按钮

	MesystemDAO mesystemDAO;
	MewangdianxinxiDAO mewangdianxinxiDAO;
	private boolean lianjie=false; //是否连接成功
	private String serverip="";  //URL网址 需要保存
	private String wangdiandaima=""; //网点代码 需要保存
	private String wangdianmingcheng=""; //网点名称 需要保存
	private String wangdianbianma=""; //网点编码 需要保存
	private String gonghao=""; //工号
	private String xingming="";//姓名
	private String mima="";//密码

	/**
	 * Used in diaoyongphp as both the connect timeout and the socket read timeout, so a single
	 * request can wait up to this long while connecting and again while waiting for data.
	 */
	private int TIMEOUT_MILLISEC = 10000; // = 10seconds

	List<Mewangdianxinxi> mmList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		CustomTitle.getCustomTitle( this , "数据同步");
		setContentView(R.layout.activity_tongbu);
		setupView();
	}
	/**
	 * Reads the saved login and server values into fields once, so values saved after this
	 * activity is created are only seen when it is created again.
	 */
	private void setupView() {
		isshangchuan=false;

		tongbu = (Button) findViewById(R.id.tbbutton1);
		tongbu.setOnClickListener(tongbuListener);		

		mesystemDAO=new MesystemDAO(getBaseContext());
		mewangdianxinxiDAO=new MewangdianxinxiDAO(getBaseContext()); 


		serverip=mesystemDAO.Get_ServerIP(); //连接URL网址  xml

		// If any of these getters returns null, the toString call throws a NullPointerException
		// during onCreate.
		wangdianbianma=mesystemDAO.get_WangDianBianMa().toString();
		wangdiandaima=mesystemDAO.get_WangDianDaiMa().toString();		
		wangdianmingcheng=mesystemDAO.get_WangDianMingCheng().toString();

		//获取保存的工号和密码
		gonghao=mesystemDAO.get_GongHao();
		xingming=mesystemDAO.get_MingCheng();
		mima=mesystemDAO.get_MiMa();
		serverip=mesystemDAO.Get_ServerIP(); //连接URL网址  xml
		

		
	}

	
	
    /**
	 * 从服务器同步网点信息和业务员信息
	 * @return true成功 false 失败
	 */
	private boolean loading(String gonghao,String mima,String wangdiandaima){

		// Stays false on every early return and is set true only after both tables have been
		// parsed and stored.
		boolean chenggong=false;
		//更新网点信息
		String bsmystr5="网点信息";
		// The branch request sends "0" as its third form value, while the staff request sends a
		// JSON object in that slot.
		String FanHui=diaoyongphp(gonghao.toString(),mima.toString(),"0",bsmystr5,"bs17");
        // Only this exact failure text is checked here. When diaoyongphp hits an exception it
        // returns the exception text, which is not JSON, so new JSONObject throws and loading
        // returns false.
        if (FanHui.equals("查询失败")) {
        	return chenggong;
 		} else {      
            MewangdianxinxiDAO mewangdianxinxiDAO=new MewangdianxinxiDAO(getBaseContext());
 			// The reply is read whole before the branch rows are replaced, so a reply that breaks
 			// part way leaves the stored rows as they were.
 			List<Mewangdianxinxi> wangdianList = new ArrayList<Mewangdianxinxi>();
 	           
 	        try {

 	             // The reply must be an object with a "posts" array. Each element needs all five
 	             // keys, or getString throws and the method returns before deleteall runs.
 	             JSONObject json1 = new JSONObject(FanHui);
 	             JSONArray jArray = json1.getJSONArray("posts");
 	            for (int i = 0; i < jArray.length(); i++) {
 	                JSONObject e = jArray.getJSONObject(i);    
 	               	Mewangdianxinxi  temp = new Mewangdianxinxi();  	               	
	               	                             	
 	    	        temp.setwangdianname(e.getString("网点名称").toString());
 	    	        temp.setwangdiannumber(e.getString("网点代码").toString());
 	    	        temp.setwangdianbianhao(e.getString("内部编号").toString());
	               	temp.settoubu(e.getString("单号头部").toString());
	               	temp.setweishu(e.getString("单号位数").toString());
	               	wangdianList.add(temp);
	       
 	            }
 	            // Every old branch row is removed and only the parsed rows are added, so an empty
 	            // "posts" array leaves the table empty.
 	            mewangdianxinxiDAO.deleteall();
 	            for (Mewangdianxinxi temp : wangdianList) {
 	            	mewangdianxinxiDAO.add(temp);
 	            }
 	         } catch (JSONException ee) {
 	        	 return chenggong;
 	         }            
         
 		}
        //更新业务员信息
		String bsmystr="";
		// Produces an object like {"WangDianDaiMa": "<saved code>"}. If put fails, bsmystr stays
		// empty and that empty text is sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("WangDianDaiMa", wangdiandaima);
			bsmystr =jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		FanHui=diaoyongphp(gonghao.toString(),mima.toString(),bsmystr.toString(),"业务员信息","bs18");	
	    // A failed staff query falls through with chenggong still false, even though the branch
	    // rows were already replaced above.
	    if (FanHui.equals("查询失败")) {			
		} else {      
		  	MeyewuyuanxinxiDAO meyewuyuanxinxiDAO=new MeyewuyuanxinxiDAO(getBaseContext());
			List<Meyewuyuanxinxi> yewuyuanList = new ArrayList<Meyewuyuanxinxi>();
	  	
			try {
				  JSONObject jObject = new JSONObject(FanHui);
	              JSONArray jArray = jObject.getJSONArray("posts");
	              for (int i = 0; i < jArray.length(); i++) {
	                 JSONObject e = jArray.getJSONObject(i);
	                 Meyewuyuanxinxi  temp = new Meyewuyuanxinxi();                              	
	                 temp.setwangdianname(e.getString("网点名称").toString());
	                 temp.setwangdiannumber(e.getString("网点代码").toString());
	                 temp.setwangdianbianhao(e.getString("网点编号").toString());
	                 temp.setyewuyuanname(e.getString("姓名").toString());
	                 temp.setyewuyuangonghao(e.getString("工号").toString());
	                 yewuyuanList.add(temp);
	               
		        }
		        // Same replace-all pattern as the branch table. A parse failure part way through
		        // leaves the staff rows untouched.
		        meyewuyuanxinxiDAO.deleteall();
		        for (Meyewuyuanxinxi temp : yewuyuanList) {
		        	meyewuyuanxinxiDAO.add(temp);
		        }
	            
      
				chenggong=true;
			} catch (JSONException e) {
		
			}
		}
 
        return chenggong;
	}

	/**
	 * Keeps a single Toast and only changes its text, so repeated messages reuse one instance
	 * instead of creating a new toast each time.
	 */
	private void showTextToast(String msg){
		if(mToast == null){
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(msg);
		}
		mToast.show();
	}
	//同步
	private View.OnClickListener tongbuListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			// loading runs directly inside the click handler, so both requests and all database
			// writes finish before this returns.
			if (loading(gonghao,mima,wangdiandaima)) {// 更新网点，业务员信息
				showTextToast("同步完成!");
			} else {
				showTextToast("同步失败!");
			}
		}
	};
	

	@Override
	protected void onStart() {
		super.onStart();
	}
    @Override
    protected void onResume() {
	    super.onResume();

    }  
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	} 
	
	
	
	// 向服务器提交5个参数，返回服务器应答文本，出错时返回异常信息
	private String diaoyongphp(String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5)

	{

		// Ends up holding either the server's reply body or the text of whatever exception was
		// thrown. Callers cannot tell the two apart except by parsing.
		String result ="";
		try
		{
			{
				HttpParams httpParams = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);

	            
	            HttpClient httpclient = new DefaultHttpClient(httpParams);   
				
	            // The saved server address must be a full URL. A fixed query string is appended
	            // after it.
	            String url=serverip.toString()+"?user=1234567890&format=json";
			    
			    HttpPost httppost = new HttpPost(url);
			    
			    try 
			    { 
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);   
				    nameValuePairs.add(new BasicNameValuePair("bsmystr1", bsmystr1));   
				    nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));    
				    nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));    
				    nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));    
				    nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5)); 				    
				    
				    
				    
				    // The values are form-encoded as UTF-8 so Chinese values such as the table
				    // names reach the server intact.
				    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8")); 

				    ResponseHandler<String> responseHandler = new BasicResponseHandler();   
				    // BasicResponseHandler returns the body for success statuses and throws for
				    // status codes of 300 and above. The inner catch turns that exception into its
				    // text.
				    result = httpclient.execute(httppost, responseHandler);

				}
				catch (Exception e1) 
				{
					result=e1.toString();
				}
				// Placed after the inner try so the connection manager is shut down whether the
				// request succeeded or failed.
				httpclient.getConnectionManager().shutdown();
 
			}
		}
		catch(Exception e) 
		{ 
			// Catches exceptions from setting up the client and URL, and from shutdown, and also
			// returns their text as the result.
			result=e.toString();
		}	
		
			
		return result.toString();
	}	

	
	
}
