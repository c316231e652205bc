/*
 * Loads one UserShayari record by the "item_id" extra, shows it in an edit form, and writes the
 * admin's changes back on tapping update. setType fills labels and list in matching order before
 * the spinner adapter is built, so a spinner position maps directly to a category id. A save moves
 * the shared pDialog through progress, then success or error. If notify is checked, a successful
 * save chains into sendPushToUser, which looks up the author, saves a Notification record and then
 * calls sendPush. The success dialog appears only at the end of that chain.
 */
package com.torvolor.hindishayari;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvolor.hindishayari.model.ShayariType;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveActivity extends AppCompatActivity {

	Typeface Pacifico,bs_light;
	private Toolbar toolbar;
	private TextView titleText;
	CheckBox verifyCB,bestCB,chk_isNotify;
	ParseUser currentUser;
	Button update;
	RelativeLayout progress_dialog;
	LinearLayout rootLayout;
	
	private Spinner spinner1;
	ArrayAdapter<String> dataAdapter;

	public List<ShayariType> labels;
	
	TextView name,type;
	EditText text,notificationMsg;
	/**
	 * Replaced by the extra when extras exist. If the extras lack the key, getString gives null,
	 * and then no load happens and the update button gets no listener.
	 */
	public String item_id = "NzgZYkoXbv";
	ParseObject poItem = null;
	/**
	 * Written to shayariType on save. It is set by the spinner and by the loaded record, and null
	 * when nothing is selected, which makes save keep the stored type.
	 */
	public String shTyp = "love";
	/**
	 * Changed only by the spinner listener, so save writes the id of the last selected entry, or 0
	 * if none was selected.
	 */
	public int shId = 0;
	
	SweetAlertDialog pDialog;
	public String notifyText = "";
	
	List<String> list ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve);
		
		Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleText = (TextView) findViewById(R.id.toolbar_title);
	    titleText.setTypeface(Pacifico);		
		setSupportActionBar(toolbar);

		// Must run before the ArrayAdapter below is created, because it builds the list that
		// adapter displays.
		setType();
		
		verifyCB = (CheckBox) findViewById(R.id.chk_isverified);
		bestCB = (CheckBox) findViewById(R.id.chk_isbest);
		chk_isNotify = (CheckBox) findViewById(R.id.chk_isNotify);
		
		spinner1 = (Spinner) findViewById(R.id.spinner1);

		// Creating adapter for spinner
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner1.setAdapter(dataAdapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("DEBUG",""+parent.getItemAtPosition(position).toString());
				
				shTyp = parent.getItemAtPosition(position).toString();
				// Valid because list was built from labels in the same order. For example, picking
				// "Sad" at position 2 gives labels.get(2), whose id is 2.
				shId = labels.get(position).getId();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				shTyp = null;
			}

		});
		
		// One dialog is reused for every save; each click resets it to progress before showing it.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
        pDialog.setTitleText("Updating...");
        pDialog.setCancelable(false);

		name = (TextView) findViewById(R.id.txtPostBy);
		text = (EditText) findViewById(R.id.text);
		notificationMsg = (EditText) findViewById(R.id.notification);
		type = (TextView) findViewById(R.id.shType);
		
		update = (Button) findViewById(R.id.post);
		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			item_id = extra.getString("item_id");
		}

		
		if(item_id!=null){
			
			progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
			// The form and button stay hidden until getFromServer succeeds, so no edit can start
			// before the record is loaded.
			rootLayout.setVisibility(View.INVISIBLE);
			progress_dialog.setVisibility(View.VISIBLE);
			update.setVisibility(View.INVISIBLE);
			
			getFromServer(item_id);
		
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// poItem stays null until the load succeeds, so taps before then do nothing.
					if(poItem != null){
						
						
						// back to the progress state, which an earlier save left as success or error
						pDialog.setTitleText("Updating...").showContentText(false).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						pDialog.show();
						poItem.put("shayariText", text.getText().toString());
						if(shTyp!=null){
							poItem.put("shayariType", shTyp);
						}
						
						// The type id is written even when shTyp is null and the type text is left
						// unchanged.
						poItem.put("shayariTypeId", shId);
						poItem.put("isVerified", verifyCB.isChecked());
						poItem.put("isBest", bestCB.isChecked());

						// The status text is derived only from the verified box.
						if(verifyCB.isChecked()){
							poItem.put("status", "Verified successfully");
						}else{
							poItem.put("status", "Not Verified");
						}
						
						poItem.saveInBackground(new SaveCallback(){

							@Override
							public void done(ParseException e) {
								if(e==null){
									// With notify checked, the success dialog is deferred to
									// sendPush, which runs at the end of the push chain.
									if(chk_isNotify.isChecked()){
										// The record's userID is used as the objectId of the
										// ParseUser to notify.
										sendPushToUser(poItem.getString("userID"));
									}else{
										pDialog.setTitleText("Updated Successfully!")
										.setContentText("Thanks for your contribution")
										.setConfirmText("OK")
										.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
									}
									
								}else{
									pDialog.setTitleText("Ooops!")
									.setContentText(""+e.getMessage())
									.setConfirmText("OK")
									.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								}
							}
							
						});
						
					}
				}
			});
			
		}
		
	}

	public void getFromServer(String id){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
		query.getInBackground(id, new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject po, ParseException e) {
				if(e==null && po!=null){
					poItem = po;
					name.setText(poItem.getString("name"));
					text.setText(poItem.getString("shayariText"));
					type.setText(poItem.getString("shayariType"));
					shTyp = poItem.getString("shayariType");
					
					// The spinner is moved only when the stored type exactly matches a label name.
					// Otherwise it keeps its current entry, while the shType text still shows the
					// stored value.
					if (list.contains(shTyp)){
						spinner1.setSelection(dataAdapter.getPosition(shTyp));
					}
					
					if(poItem.getBoolean("isVerified")){
						verifyCB.setChecked(true);
					}else{
						verifyCB.setChecked(false);
					}

					if(poItem.getBoolean("isBest")){
						bestCB.setChecked(true);
					}else{
						bestCB.setChecked(false);
					}
					
					
					rootLayout.setVisibility(View.VISIBLE);
					update.setVisibility(View.VISIBLE);
				}else{
					Log.d("DEBUG", "ParseException "+e.getMessage());
				}
				// Hidden in both branches. On failure the form and button remain invisible, so
				// nothing can be saved.
				progress_dialog.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Each label's id equals its index (0 to 21, 22 entries), which is what lets a spinner
	 * position double as the id.
	 */
	private void setType() {

        labels = new ArrayList<ShayariType>();
        list = new ArrayList<String>();
        
		labels.add(new ShayariType(0,"Pyar/Love", getResources().getDrawable(R.drawable.love)));
		labels.add(new ShayariType(1,"Bewafaa", getResources().getDrawable(R.drawable.bewafaa)));
		labels.add(new ShayariType(2,"Sad", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
		labels.add(new ShayariType(3,"Dosti/Friendship", getResources().getDrawable(R.drawable.dosti)));
		labels.add(new ShayariType(4,"Dard", getResources().getDrawable(R.drawable.dard)));
		labels.add(new ShayariType(5,"Attitude", getResources().getDrawable(R.drawable.attitude)));
		labels.add(new ShayariType(6,"Gazal", getResources().getDrawable(R.drawable.gazal)));
		labels.add(new ShayariType(7,"Intzaar", getResources().getDrawable(R.drawable.intzar)));
		labels.add(new ShayariType(8,"Judai", getResources().getDrawable(R.drawable.judai)));
		labels.add(new ShayariType(9,"Inspire", getResources().getDrawable(R.drawable.inspire)));
		labels.add(new ShayariType(10,"Funny", getResources().getDrawable(R.drawable.funny)));
		labels.add(new ShayariType(11,"Yaad", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
		labels.add(new ShayariType(12,"Miss You", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
		labels.add(new ShayariType(13,"Good Morning", getResources().getDrawable(R.drawable.gm)));
		labels.add(new ShayariType(14,"Good Night", getResources().getDrawable(R.drawable.gn)));
		labels.add(new ShayariType(15,"Happy Janmashtami", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
		labels.add(new ShayariType(16,"Happy Diwali", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
		labels.add(new ShayariType(17,"Eid Mubarak", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
	    labels.add(new ShayariType(18,"Mom Special", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
	    labels.add(new ShayariType(19,"Other", getResources().getDrawable(R.drawable.other)));
	    labels.add(new ShayariType(20,"Gujarati", getResources().getDrawable(R.drawable.other)));
	    labels.add(new ShayariType(21,"XXX", getResources().getDrawable(R.drawable.other)));
	    
		  // Names are copied in label order, keeping spinner positions aligned with labels.
		  for(int i =0 ; i < labels.size(); i++){
			  list.add(labels.get(i).getName());
		  }
	}
	
	/**
	 * If the user lookup fails, the error dialog is shown and the chain stops. Otherwise a
	 * Notification record is saved for this user, and sendPush is called once that save finishes,
	 * whatever its outcome.
	 */
	private void sendPushToUser(final String id) {
		
		ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
		userQuery.getInBackground(id, new GetCallback<ParseUser>() {
		  @Override
		  public void done(final ParseUser user, ParseException e) {
			  if(e!=null){
				  pDialog.setTitleText("Ooops!")
				  .setContentText(""+e.getMessage())
				  .setConfirmText("OK")
				  .changeAlertType(SweetAlertDialog.ERROR_TYPE);
				  return;
			  }

			  Log.d("DEBUG", "ParseUser retrived");
			  ParseObject po = new ParseObject("Notification");
			  po.put("userID", id);
			  // The title and message are derived from the checkbox states at the moment the
			  // lookup returns, not at the moment of the save.
			  po.put("title", getTitleText());
			  po.put("message", getNotificationtext());
			  po.put("isForAll", false);
			  
			  po.saveInBackground(new SaveCallback(){

				@Override
				public void done(ParseException e) {
					Log.d("DEBUG", "Notification saved");
					sendPush(user.getString("installationId"));
				}});
			  
		  }
		});
		
	}
	
	/**
	 * There are three outcomes: verified and best, verified only, or not verified. The best box is
	 * ignored when the record is not verified.
	 */
	protected String getNotificationtext() {
		if(verifyCB.isChecked()){
			if(bestCB.isChecked()){
				return "Your shayari is verified, and selected as best shayari. Thank You very much."+
						" And keep posting best shayries.";
			}else{
				return "Your shayari is verified, thanks for your support";
			}
			
		}else{
			return "Your shayari is not verified, please do not spam here. \nTry to post genuine and best shayari";
		}
	}

	protected String getTitleText() {
		
		if(verifyCB.isChecked()){
			return "Shayari Verified";
		}else{
			return "Shayari Not Verified";
		}

	}
	
	/**
	 * Targets only installations whose installationId equals inst, and sends a fixed JSON payload.
	 * A send failure is only logged; the dialog is switched to success in either case.
	 */
	protected void sendPush(String inst) {
		ParseQuery<ParseInstallation> pQuery = ParseInstallation.getQuery();
		Log.d("DEBUG", "inst "+inst);
		pQuery.whereEqualTo("installationId", inst);

		ParsePush push = new ParsePush();

		JSONObject jo = new JSONObject();

		try {
			jo.put("header", "New Notification");
			jo.put("msg", "you have new unread notification");
			jo.put("push_type", "notify");
			push.setData(jo);
		} catch (JSONException e1) {
		}

		push.setQuery(pQuery);  
		push.sendInBackground(new SendCallback() {

			@Override
			public void done(ParseException e) {
				if(e==null){
					Log.d("DEBUG", "push send to user");
				}else{
					Log.d("DEBUG", "ParseException "+e.getMessage());
				}
				
				pDialog.setTitleText("Updated Successfully!")
				.setContentText("Thanks for your contribution")
				.setConfirmText("OK")
				.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		});
	}
	
}
