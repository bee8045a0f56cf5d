/*
 * Edits the server address setting. onCreate fills the text field from MesystemDAO.Get_ServerIP,
 * and the save button stores the field's text back through Add_Number as a Mesystem entry with
 * CanShu ServerIP. DeleteActivity and LiXianActicity read this value once during setup, so screens
 * already open keep the old address.
 */
package com.example.bskp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.sqlite.dao.MesystemDAO;
import com.quatevex.sqlite.model.Mesystem;

public class LJSZActivity extends Activity{
	MesystemDAO mesystemDAO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	CustomTitle.getCustomTitle(this,"连接设置");
	setContentView(R.layout.activity_ljsz);
	baocun=(Button)findViewById(R.id.ljszbutton1);   
	baocun.setOnClickListener(baocunListener);
	serveripText=(TextView)findViewById(R.id.ljszeditText1);
	mesystemDAO = new MesystemDAO(getBaseContext());
	serveripText.setText(mesystemDAO.Get_ServerIP());
	}
	private Button baocun=null;                      
	private TextView serveripText=null;
	/*
	 * 保存按钮监听事件
	 */
	private View.OnClickListener baocunListener=new View.OnClickListener(){
	@Override
	public void onClick(View view){
		Mesystem mesystem = new Mesystem();
		mesystem.setCanShu("ServerIP");
		// The text is saved as is, with no trimming or checks.
		mesystem.setZhi(serveripText.getText().toString());				
		mesystemDAO.Add_Number(mesystem);
		Toast.makeText(LJSZActivity.this,"保存成功!" , Toast.LENGTH_LONG).show(); 
	}
	}; 
	
	/***
	 * 弹出通用对话框
	 * @param msg
	 */
		public void ShowDialog(String msg){
			// Shows a one-button dialog; the empty handler is enough because the dialog dismisses
			// itself when its button is pressed.
			new AlertDialog.Builder(LJSZActivity.this)  
			.setTitle("notification")  
			.setMessage(msg)  
			.setPositiveButton("ok", new DialogInterface.OnClickListener()   
			{  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
		 
				}  
		    })  
			.show();  
	  }
}
