/*
 * Records who is filing the damage report: either the app's own user, via the customer checkbox,
 * or a person typed into five fields. Checking the box hides all five fields and their titles. On
 * save, the user's profile data is copied into the report instead of the field texts.
 * onViewCreated restores the box and fields from the report's wereYouDriving flag, and checkData
 * accepts a checked box or all five fields filled.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

import java.util.ArrayList;
import java.util.Collections;

public class DamageReportIssuerFragment extends FormFragment implements CompoundButton.OnCheckedChangeListener {
	private CheckBox customerChk;
	private EditText lastName;
	private EditText firstName;
	private EditText phone;
	private EditText mobile;
	private EditText email;
	/**
	 * Holds the five titles and five inputs so that one loop can hide or show them all together.
	 */
	private final ArrayList<View> allEditRelatedViews = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_issuer, null);
		customerChk 	= (CheckBox) 	v.findViewById(R.id.axa_customer_chk);
		// The listener is set before any field exists, but it only fires once onViewCreated
		// changes the box, when every view has been collected.
		customerChk.setOnCheckedChangeListener(this);
		firstName 		= (EditText) 	v.findViewById(R.id.prename);
		lastName 		= (EditText) 	v.findViewById(R.id.lastname);
		phone 			= (EditText) 	v.findViewById(R.id.phone);
		mobile 			= (EditText) 	v.findViewById(R.id.mobile);
		email 			= (EditText) 	v.findViewById(R.id.email);
		allEditRelatedViews.add(v.findViewById(R.id.prename_title));
		allEditRelatedViews.add(v.findViewById(R.id.lastname_title));
		allEditRelatedViews.add(v.findViewById(R.id.phone_title));
		allEditRelatedViews.add(v.findViewById(R.id.mobile_title));
		allEditRelatedViews.add(v.findViewById(R.id.email_title));
		Collections.addAll(allEditRelatedViews, firstName,lastName,phone,mobile,email);
		return v;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//fill
		if (!report.wereYouDriving()){
			customerChk.setChecked(false);
			firstName.	setText	(report.getFirstName());
			lastName.	setText	(report.getLastName());
			phone.		setText	(report.getPhone());
			mobile.		setText	(report.getMobile());
			email.		setText	(report.getEmail());
			}
		else{
			customerChk.setChecked(true);
			// A CompoundButton only calls its listener when the state actually changes, so the
			// direct call makes sure the fields are hidden even if the box was already checked.
			onCheckedChanged(customerChk,customerChk.isChecked());
			}
		}

	@Override
	public void saveValues() {
		// The flag is saved first, and its value decides where the personal data comes from.
		report.setWereYouDriving(customerChk.isChecked());
		if (customerChk.isChecked()) {
			// With the box checked, the report's personal data is taken from reportUser, and
			// whatever the hidden fields hold is ignored.
			report.setFirstName			(reportUser.getPrename());
			report.setLastName			(reportUser.getName());
			report.setPhone				(reportUser.getPhone());
			report.setMobile			(reportUser.getMobile());
			report.setEmail				(reportUser.getEmail());
			}
		else {
			report.setFirstName			(firstName.	getText().toString());
			report.setLastName			(lastName.	getText().toString());
			report.setPhone				(phone.		getText().toString());
			report.setMobile			(mobile.	getText().toString());
			report.setEmail				(email.		getText().toString());
			}
		reportDbAdapter.saveDamageReport(report);
		}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
		// when the box is toggled.
		if (isChecked)
			for (View view : allEditRelatedViews) view.setVisibility(View.INVISIBLE);
		else
			for (View view : allEditRelatedViews) view.setVisibility(View.VISIBLE);
		}

	@Override
	public Content getData() {
		return null;
		}

	@Override
	public boolean checkData() {
		// With the box unchecked, every one of the five fields must be non-empty, including both
		// phone and mobile; untrimmed spaces count as content.
		return
			customerChk.isChecked()
			||(!firstName	.getText().toString().equals("")
			&& !lastName	.getText().toString().equals("")
			&& !phone		.getText().toString().equals("")
			&& !mobile		.getText().toString().equals("")
			&& !email		.getText().toString().equals(""));
		}
	}
