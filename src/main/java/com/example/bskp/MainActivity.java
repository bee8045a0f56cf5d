/*
 * Signs a staff member in against a remote server and caches the server's reference data on the
 * device. init reads the saved outlet code, staff number and server address from MesystemDAO, then
 * probes the server once and shows a toast with the result. The login listener checks the three
 * fields and sends the staff number with an MD5 password hash. If the returned outlet matches the
 * one typed in, it saves the profile through MesystemDAO and calls loading to rebuild the local
 * outlet and staff tables before opening HomeActivity. Every request goes through diaoyongphp,
 * which depends on serverip, so init must run before any button is handled.
 */
package com.example.bskp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mysql.jdbc.Connection;
import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.dao.MewangdianxinxiDAO;
import com.quatevex.sqlite.dao.MeyewuyuanxinxiDAO;
import com.quatevex.sqlite.model.Mesystem;
import com.quatevex.sqlite.model.Mewangdianxinxi;
import com.quatevex.sqlite.model.Meyewuyuanxinxi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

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

public class MainActivity extends Activity{
	/**
	 * One Toast is kept and its text replaced, so a new message overwrites the one on screen
	 * instead of queueing behind it.
	 */
	private Toast mToast = null;
	private boolean lianjie=false;
	private Button denglu = null;
	private Button shezhi = null;
	private Button tuichu = null;
	private TextView wangdianText = null;
	private TextView gonghaoText = null;
	private TextView mimaText = null;
	Connection con = null;
	private Timer timer;
	private CountDownTimer cdt;
	private String serverip="";
	/**
	 * Used as both the connect timeout and the socket read timeout in diaoyongphp, in
	 * milliseconds.
	 */
	int TIMEOUT_MILLISEC =10000;   
	private boolean isloadok;
	MesystemDAO mesystemDAO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void init() {
		denglu = (Button) findViewById(R.id.denglu);
		denglu.setOnClickListener(denglulistener);
		shezhi = (Button) findViewById(R.id.shezhi);
		shezhi.setOnClickListener(shezhilistener);
		tuichu = (Button) findViewById(R.id.close);
		tuichu.setOnClickListener(closelistener);		
		wangdianText = (TextView)findViewById(R.id.wangdian_result);
		gonghaoText = (TextView)findViewById(R.id.gonghao_result);
		mimaText = (TextView) findViewById(R.id.mima_result);
		mesystemDAO = new MesystemDAO(getBaseContext());
		wangdianText.setText(mesystemDAO.get_WangDianDaiMa());
		gonghaoText.setText(mesystemDAO.get_GongHao());
		// serverip is read only here, so an address changed in LJSZActivity takes effect only when
		// this activity is created again.
		serverip = mesystemDAO.Get_ServerIP();
		try {
		    // diaoyongphp returns exception text instead of throwing, so an unreachable server
		    // shows up as a JSONException at parsing and lands in the catch. The success toast is
		    // shown once per element of "posts", so an empty array shows no toast at all.
		    final String FanHui = diaoyongphp("bdadmintime", "bsgetservertime", "0","系统信息","bs10");
			JSONObject json1 = new JSONObject(FanHui);
			JSONArray jArray = json1.getJSONArray("posts");
			 for(int i=0;i<jArray.length();i++){
			    JSONObject json = jArray.getJSONObject(i);
				   String svTime = json.getString("svTime");
				 showTextToast("服务器连接成功");
				 }
		} catch (Exception e) {
			lianjie=false;
			showTextToast("服务器连接失败");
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

	
	private View.OnClickListener shezhilistener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LJSZActivity.class);
			MainActivity.this.startActivity(intent);
		}
	};
	
	private View.OnClickListener closelistener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			System.exit(0);
		}
	};

	private View.OnClickListener denglulistener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// The fields are checked in order, and only the first empty one is reported.
			if(wangdianText.getText().length()==0){
				showTextToast("请输入网点编号");
				}else
				if(gonghaoText.getText().length()==0){
					showTextToast("请输入工号");
					}else
					if(mimaText.getText().length()==0){
						showTextToast("请输入密码");
						}else{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("GongHao",gonghaoText.getText());		//字段名、字段值
				jsonObject.put("MiMa", md5(mimaText.getText().toString()));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The staff number and the hash are sent as the first two form fields, with the same
			// pair repeated inside the JSON in the third.
			String FanHui = diaoyongphp(gonghaoText.getText().toString(), md5(mimaText
				.getText().toString()).toString(), jsonObject.toString(),"业务员信息","bs13");
			// Only an exact match with the server's failure text is caught here. Any other
			// non-JSON reply, such as exception text from diaoyongphp, fails in the parser below
			// and gets the same message.
			if(FanHui.equals("查询失败"))
			   {
				showTextToast("工号或密码错误");
			}else
			{
				String MingCheng = "";
				String WangDianBianHao = "";
				String WangDianMingCheng = "";
				String WangDianBianMa = "";
				try {
					JSONObject json1 = new JSONObject(FanHui);
					JSONArray jArray = json1.getJSONArray("posts");
					// When several rows come back, the last row's values are kept. With no rows
					// WangDianBianHao stays empty, and since the outlet field was already checked
					// as non-empty, the comparison below rejects the login.
					for(int i=0;i<jArray.length();i++){
							JSONObject json = jArray.getJSONObject(i);
							String gonghao1 = json.getString("工号");
							MingCheng = json.getString("姓名");
							WangDianBianHao = json.getString("网点代码");
							WangDianMingCheng = json.getString("网点名称");
							WangDianBianMa = json.getString("网点编号");
						}
				} catch (JSONException e) {
					showTextToast("工号或密码错误");
					return;
				}
				// The outlet code from the server must equal the typed outlet exactly, including
				// case and spaces.
				if(!WangDianBianHao.equals(wangdianText.getText().toString())){
					showTextToast("工号不属于该网点");
				}else{
					// One Mesystem object carries each key/value pair in turn, and Add_Number is
					// called after every change.
					Mesystem mesystem = new Mesystem();
					mesystem.setCanShu("WangDianDaiMa");
					mesystem.setZhi(wangdianText.getText().toString());
					mesystemDAO.Add_Number(mesystem);
					mesystem.setCanShu("GongHao");
					mesystem.setZhi(gonghaoText.getText().toString());
					mesystemDAO.Add_Number(mesystem);
					mesystem.setCanShu("MingCheng");
					mesystem.setZhi(MingCheng.toString());
					mesystemDAO.Add_Number(mesystem);
					mesystem.setCanShu("WangDianMingCheng");
					mesystem.setZhi(WangDianMingCheng.toString());
					mesystemDAO.Add_Number(mesystem);
					// The hash is stored, not the typed password.
					mesystem.setCanShu("MiMa");
					mesystem.setZhi(md5(mimaText.getText().toString()));
					mesystemDAO.Add_Number(mesystem);
					mesystem.setCanShu("WangDianBianHao");
					mesystem.setZhi(WangDianBianMa.toString());
					mesystemDAO.Add_Number(mesystem);
					// loading receives the same hash, recomputed from the field, which is cleared
					// only after loading succeeds.
					if(!loading(gonghaoText.getText().toString(),md5(mimaText
						.getText().toString()),wangdianText.getText().toString())){
						showTextToast("基础信息获取失败!");
					}else{
						showTextToast("登录成功!");
						mimaText.setText("");
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, HomeActivity.class);
						MainActivity.this.startActivity(intent);
					}
				}
				}
			}
		}
		};
	/**
	 * Null or empty input returns "" without hashing. Each digest byte is masked to 0–255 and
	 * padded to two hex digits, so byte 0x0A gives "a" and then "0a", and the result is always 32
	 * lowercase characters. getBytes uses the platform default charset, so non-ASCII passwords
	 * hash according to that charset.
	 */
	public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
	/**
	 * Never throws. It returns either the response body or the toString of whatever exception
	 * occurred, and callers tell the two apart by comparing with the failure text and by JSON
	 * parsing. BasicResponseHandler throws on an HTTP status of 300 or above, so error pages also
	 * come back as exception text.
	 */
	private String diaoyongphp (String bsmystr1,String bsmystr2,String bsmystr3,String bsmystr4,String bsmystr5){
		String line = "";
				try {							  
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC); 
					HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC); 	
					HttpClient httpclient = new DefaultHttpClient(httpParams);
			        // serverip is taken as the full endpoint and a fixed query string is appended
			        // to it.
			        String url =serverip.toString()+ "?user=13800000000&format=json";
					HttpPost httppost = new HttpPost(url);
					try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
							nameValuePairs.add(new BasicNameValuePair("bsmystr1",bsmystr1));
							nameValuePairs.add(new BasicNameValuePair("bsmystr2", bsmystr2));
							nameValuePairs.add(new BasicNameValuePair("bsmystr3", bsmystr3));
							nameValuePairs.add(new BasicNameValuePair("bsmystr4", bsmystr4));
							nameValuePairs.add(new BasicNameValuePair("bsmystr5", bsmystr5));
							 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
							 ResponseHandler<String> responseHandler = new BasicResponseHandler();
							 line = httpclient.execute(httppost, responseHandler);
						} 	catch (Exception e) {
								line = e.toString();
							}
					// Because the inner catch swallows request errors, the connection manager is
					// shut down after both successful and failed requests.
					httpclient.getConnectionManager().shutdown();
					} 	catch (Exception e1) {
							line = e1.toString();
						}
				return line;
			}
	/**
	 * Runs two requests in sequence and returns false as soon as either is rejected or cannot be
	 * parsed. If the outlet stage succeeds and the staff stage fails, the outlet table has already
	 * been replaced.
	 */
	private boolean loading(String ygh,String ygmm,String wangdian){
		String bsgetjsonstr ="";
		// The third field is the literal "0" here, unlike the staff request, which sends an outlet
		// filter.
		String FanHui = diaoyongphp(ygh.toString(), ygmm.toString(), "0","网点信息","bs17");
		if(FanHui.equals("查询失败"))
		   {
			return false;
		}else
		{
			MewangdianxinxiDAO mewangdianxinxiDAO = new MewangdianxinxiDAO(getBaseContext());
			List<Mewangdianxinxi> wangdianList = new ArrayList<Mewangdianxinxi>();
			try {
				JSONObject json1 = new JSONObject(FanHui);
				JSONArray jArray = json1.getJSONArray("posts");
				for(int i=0;i<jArray.length();i++){
						JSONObject json = jArray.getJSONObject(i);
						Mewangdianxinxi mewangdianxinxi = new Mewangdianxinxi();
						mewangdianxinxi.setwangdianname(json.getString("网点名称").toString());
						mewangdianxinxi.setwangdiannumber(json.getString("网点代码").toString());
						mewangdianxinxi.setwangdianbianhao(json.getString("内部编号").toString());
						mewangdianxinxi.settoubu(json.getString("单号头部").toString());
						mewangdianxinxi.setweishu(json.getString("单号位数").toString());
						wangdianList.add(mewangdianxinxi);
					}
				// The stored outlets are replaced only once the whole reply has been read.
				mewangdianxinxiDAO.deleteall();
				for (Mewangdianxinxi mewangdianxinxi : wangdianList) {
					mewangdianxinxiDAO.add(mewangdianxinxi);
				}
			} catch (JSONException e) {
			    return false;
			}
		}
		
		// If the put fails, bsgetjsonstr stays "" and the staff request is still sent with an
		// empty third field.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("WangDianDaiMa", wangdian);
			bsgetjsonstr = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 // FanHui is reused, so the outlet reply is no longer available after this call.
		 FanHui = diaoyongphp(ygh.toString(), ygmm.toString(), bsgetjsonstr.toString(),"业务员信息","bs18");
		if(FanHui.equals("查询失败"))
		   {
			return false;
		}else
		{
			MeyewuyuanxinxiDAO meyewuyuanxinxiDAO = new MeyewuyuanxinxiDAO(getBaseContext());
			List<Meyewuyuanxinxi> yewuyuanList = new ArrayList<Meyewuyuanxinxi>();
			try {
				JSONObject json1 = new JSONObject(FanHui);
				JSONArray jArray = json1.getJSONArray("posts");
				for(int i=0;i<jArray.length();i++){
						JSONObject json = jArray.getJSONObject(i);
						Meyewuyuanxinxi meyewuyuanxinxi = new Meyewuyuanxinxi();
						meyewuyuanxinxi.setwangdianname(json.getString("网点名称").toString());
						meyewuyuanxinxi.setwangdiannumber(json.getString("网点代码").toString());
						meyewuyuanxinxi.setwangdianbianhao(json.getString("网点编号").toString());
						meyewuyuanxinxi.setyewuyuanname(json.getString("姓名").toString());
						meyewuyuanxinxi.setyewuyuangonghao(json.getString("工号").toString());
						yewuyuanList.add(meyewuyuanxinxi);
					}
				// The stored staff are replaced only once the whole reply has been read.
				meyewuyuanxinxiDAO.deleteall();
				for (Meyewuyuanxinxi meyewuyuanxinxi : yewuyuanList) {
					meyewuyuanxinxiDAO.add(meyewuyuanxinxi);
				}
			} catch (JSONException e) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Get_ZhuCheMa must return a decimal integer string, or parseInt throws NumberFormatException.
	 * A stored 0 means no code yet. In that case Math.random() * 10000000 + 99999999 is truncated
	 * to a value from 99999999 to 109999998, saved, and returned. Later calls return the saved
	 * value.
	 */
	private String GetSheBeiMa(){
		String zhucema = mesystemDAO.Get_ZhuCheMa();
		if(Integer.parseInt(zhucema)==0){
			String MyMac = String.valueOf((long)(Math.random() * 10000000 + 99999999));
			mesystemDAO.Add_ZhuCheMa(MyMac);
			zhucema = MyMac;
		}
		return zhucema;
		
	}
    /**
     * Nothing is reloaded on resume, so the field values and serverip set in init stay unchanged.
     */
    @Override  
    protected void onResume() {  
        super.onResume();  
    }  
}
