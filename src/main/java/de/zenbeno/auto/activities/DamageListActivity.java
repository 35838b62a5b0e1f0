package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.adapter.DamageListAdapter;
import de.zenbeno.auto.beans.DamageItem;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.dialogs.NameReportDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

 public class DamageListActivity extends BaseActivity {
	
	ListView lv;
	protected DamageListActivity instance;
	DamageListAdapter dlAdapter;
	private List<DamageItem> damageItemList;
	DamageReportDBAdapter dbAdapter;
	AlertDialog dialog;
	TextView empty_list;
	ScrollView scrollview_empty;
	ArrayList<DamageReport> results;
	int id = 0;

	public DamageListActivity(){	
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_damage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.compose:
			
			// Create Dialog and ask for damage report name
			NameReportDialog nameReportDialog = new NameReportDialog();
			Bundle b = new Bundle();
			// The callback travels inside the dialog arguments, so it has to be Serializable.
			b.putSerializable("callback", new NameReportDialogListener());
            b.putInt("title", R.string.report_name);
            nameReportDialog.setArguments(b);
            nameReportDialog.show(getSupportFragmentManager(), NameReportDialog.class.getCanonicalName());
			
			return true;

	}
		return super.onOptionsItemSelected(item);
}

@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   	setContentView(R.layout.activity_damage_report_list);
	   	setTitle(getString(R.string.damage_title));
	   	// One dialog is reused for every click. setButton replaces the previous listener each
	   	// time.
	   	dialog = new AlertDialog.Builder(this).create();
		
	   	// Setup item listview damage report items and empty list textview
		lv = (ListView) findViewById(R.id.damage_report_listview);
		empty_list = (TextView)findViewById(R.id.empty_list);
		scrollview_empty = (ScrollView)findViewById(R.id.scrollview_empty);
		
		// Fill Array list
		results = getListData();
		showListOrEmptyText();
		damageItemList = generateListForAdapter(); 
		dlAdapter = new DamageListAdapter(this, damageItemList);
		lv.setAdapter(dlAdapter); // Set adapter to item listview which contains all saved damage report items
		
		// Item listener to switch damage report 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id_) {
				DamageItem item = damageItemList.get(position);
				DamageReport damageReport = new DamageReport();
				dbAdapter = DamageReportDBAdapter.getInstance(getApplicationContext());	
				// read data from DB and create ArrayList
				results.addAll(getListData());
				
				// get damage report progress label and title
				String str=((TextView) v.findViewById(R.id.damage_progress_label)).getText().toString();
				String title = ((TextView) v.findViewById(R.id.damage_report_title)).getText().toString();
				
				// The report is matched by its displayed title, and the last report with an equal
				// name wins. If none matches, the new empty DamageReport created above is used.
				for(int i=0; i<results.size(); i++){
					if(results.get(i).getName().equals(title)){
							damageReport = results.get(i);
						}
						
				}
				
				// The branch depends only on the length of the progress label text: a label
				// shorter than five characters opens the report for editing. Anything longer shows
				// the already-sent dialog.
				if(str.length()<5){
					// Load report and transfer report id with intent
					id = damageReport.getId();
					Intent i = new Intent(v.getContext(), DamageReportActivity.class);
					i.putExtra("damage_report_id", id);
					startActivity(i);
		     	}
				else{
					// Report was already sent; show info dialog
					dlAdapter.notifyDataSetChanged();
					lv.invalidate();
					showListOrEmptyText(); // empty list function
					dialog.setTitle(getString(R.string.damage_report_dialog_send_title));
					dialog.setMessage(getString(R.string.damage_report_sent_email));						
					dialog.setButton(
					getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					});		
			    	dialog.show();	
			   }
			}
		});		
	}
	
	private List<DamageItem> generateListForAdapter(){
		// Create schadensfälle from DB
		ArrayList<DamageReport> results = new ArrayList<DamageReport>();
		DamageReportDBAdapter dbAdapter = DamageReportDBAdapter.getInstance(this);	
		results.addAll(dbAdapter.getAllDamageReport());
		

		int progress;
		
		ArrayList<DamageItem> incomplete = new ArrayList<DamageItem>();
		ArrayList<DamageItem> complete = new ArrayList<DamageItem>();
		ArrayList<DamageItem> sent = new ArrayList<DamageItem>();

		ArrayList<DamageItem> data = new ArrayList<DamageItem>();
			
		// Process report progress for each schadenfall
			
		for(int i=0; i<results.size(); i++){	
			DamageItem item = new DamageItem();
			item.setStatus(calculateStatus(results.get(i)));
			// Add title for schadenfall
			item.setTitle(results.get(i).getName());
			item.setDate(results.get(i).getReportDate());
			progress = Integer.parseInt(item.getStatus());
			
			// Seperate schadenfälle into three categories
			switch(progress){
			case 100: complete.add(item);
					break;
			case 101: sent.add(item);
					break;
			default: incomplete.add(item);
					break;
			}		
		}

		/* Fill listview data
		 * First show incomplete schadenfälle
		 * Second show complete schadenfälle
		 * Third show send schadenfälle
		 */
			data.addAll(incomplete);
			data.addAll(complete);
			data.addAll(sent);
		
		return data;
		
	}
	
	private void showListOrEmptyText(){
		// Determine if list is empty
		
		results = getListData();
		
		if(results.size() != 0 ){
		// Hide textview that says No Damage Reports on Device; show listview
		empty_list.setVisibility(View.INVISIBLE);
		scrollview_empty.setVisibility(View.INVISIBLE);
		lv.setVisibility(View.VISIBLE);
		}
		else{
		// Show textview that says No Damage Reports on Device; hide listview
		scrollview_empty.setVisibility(View.VISIBLE);
		empty_list.setVisibility(View.VISIBLE);
		lv.setVisibility(View.INVISIBLE);
		}	
		
	}
	
	/**
	 * Returns a progress percentage as a string, which generateListForAdapter parses back to an
	 * int. The first missing field in this fixed order decides the value: first name 0, insurance
	 * 25, accident date 35, reason 60, description 80, signature 85, otherwise 100. "101" marks a
	 * sent report. The initial "101" is always overwritten, because the chain ends in an else.
	 */
	private String calculateStatus(DamageReport damageReport){
		String stage = "101";
		
		// A report counts as sent when the name and signature are set and the last name is null.
		// This is checked before any other field.
		if(damageReport.getName()!=null && damageReport.getLastName()==null && (damageReport.getSignature()!=null)) 
		stage = "101";
		
		else if(damageReport.getFirstName()==null )
			stage = "0";
			
		else if(damageReport.getInsurance()==null)
			stage = "25";

		else if(damageReport.getAccidentDate()==null)
			stage = "35";

		else if(damageReport.getReasonOfDamage()==null)
			stage = "60";

		else if(damageReport.getDescriptionOfDamage()==null)
			stage = "80";
		
		else if(damageReport.getSignature()==null)
			stage = "85";

		else
			stage = "100";		
			
		return stage;
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    // Rebuilds the list and adapter from the database, so reports created or changed in
	    // DamageReportActivity appear on return.
	    showListOrEmptyText(); //refresh empty list activity
	    damageItemList = generateListForAdapter(); 
		dlAdapter = new DamageListAdapter(this, damageItemList);
		lv.setAdapter(dlAdapter);  // Set adapter to item listview which contains all saved damage report items

	}
	@Override
	public void onBackPressed() {
		// Return to main menu
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it.
		// super.onBackPressed is not called.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	private ArrayList<DamageReport> getListData(){
		// read data from DB and create ArrayList
		ArrayList<DamageReport> results = new ArrayList<DamageReport>();;
		DamageReportDBAdapter dbAdapter = DamageReportDBAdapter.getInstance(getApplicationContext());	
		// With no stored reports the empty list is returned, which shows the empty-list text.
		if (dbAdapter.getAllDamageReport().size()!=0){
			results.addAll(dbAdapter.getAllDamageReport());
		}
		return results;
	}
	
	public class NameReportDialogListener implements OnButtonClickListener {
	@Override
	public boolean saveValidData(String input) {
		boolean intentCreated = false;
		// Null or empty input starts nothing and returns false. Otherwise the report activity
		// opens with the next free id and the entered name.
		if(!TextUtils.isEmpty(input)){
			Intent i = new Intent(getApplicationContext(), DamageReportActivity.class);
			i.putExtra("damage_report_id", DamageReportDBAdapter.getInstance(getApplicationContext()).getNextIdDamageReport());
			i.putExtra("name", input);
			startActivity(i);
			intentCreated=true;
		}
		else{
			intentCreated=false;
		}
		return intentCreated;
	 }
	}
	// Listener called with the name entered in the NameReportDialog
	public interface OnButtonClickListener extends Serializable {
	  boolean saveValidData(String input);
	}
}
