/*
 * Lists the user's cars by licence plate from a database cursor. It opens ProfileCarDetailsDialog
 * to add a car, or with the tapped row's car when a row is tapped. The dialog gets a
 * CarDialogListener, an inner class that writes additions and deletions through dbAdapter and then
 * requeries the shared cursor so the list refreshes. saveValues closes that cursor, and getData
 * returns null because cars are written as each dialog confirms, not through the form.
 */
package de.zenbeno.auto.fragments.profile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.dialogs.ProfileCarDetailsDialog;
import de.zenbeno.auto.fragments.FormFragment;

/**
 * Fragment to show, edit and handle the car data of a user.
 */
public class ProfileCarsFragment extends FormFragment implements AdapterView.OnItemClickListener
{
	private CursorAdapter carsAdapter;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_profile_list_cars, null);

		context = getActivity();

		// Maps the licence_plate column onto the list item's text view. The cursor must also
		// contain the brand and type columns, which onItemClick reads.
		String[] column = new String[1];
		column[0] = "licence_plate";
		int[] to = new int[1];
		to[0] = R.id.tx_list_item;
		carsAdapter = new SimpleCursorAdapter(getActivity(), R.layout.listitem_dialog, dbAdapter.getCarsCursor(),
				column, to);

		ListView lv = (ListView) v.findViewById(R.id.cars_list);
		lv.setAdapter(carsAdapter);
		lv.setOnItemClickListener(this);
		lv.setDivider(null);
		lv.setDividerHeight(0);

		Button btnCar = (Button) v.findViewById(R.id.btn_new_car);
		btnCar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// No car is passed here; onItemClick adds the tapped car under the car key.
				bundle.putSerializable("okListener", new CarDialogListener());

				ProfileCarDetailsDialog profileCarDetailsDialog = new ProfileCarDetailsDialog();
				profileCarDetailsDialog.setArguments(bundle);
				profileCarDetailsDialog.show(getFragmentManager(), ProfileCarDetailsDialog.class.getCanonicalName());
			}
		});

		// Analytics
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Fahrzeuge");
		t.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	@Override
	public void saveValues()
	{
		// The cursor is closed after this, so onItemClick and the listener's requery calls have to
		// run before it.
		carsAdapter.getCursor().close();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
	{
		Cursor c = carsAdapter.getCursor();
		// The list position equals the cursor row because the adapter wraps this same cursor.
		c.moveToPosition(pos);
		String plate = c.getString(c.getColumnIndex("licence_plate"));
		String brand = c.getString(c.getColumnIndex("brand"));
		String type = c.getString(c.getColumnIndex("type"));

		Bundle bundle = new Bundle();
		bundle.putSerializable("okListener", new CarDialogListener());
		bundle.putSerializable("car", new Car(plate, brand, type));

		ProfileCarDetailsDialog profileCarDetailsDialog = new ProfileCarDetailsDialog();
		profileCarDetailsDialog.setArguments(bundle);
		profileCarDetailsDialog.show(getFragmentManager(), ProfileCarDetailsDialog.class.getCanonicalName());
	}

	@Override
	public Content getData()
	{
		return null;
	}

	public class CarDialogListener implements ProfileCarDetailsDialog.OnButtonClickListener
	{
		@Override
		public boolean saveValidData(String plate, String brand, String type)
		{
			boolean saved = false;
			// All three values must be non-null and non-blank. For example, a brand of only spaces
			// returns false and writes nothing.
			if (plate != null && brand != null && type != null && !plate.trim().equals("") && !brand.trim().equals("")
					&& !type.trim().equals(""))
			{
				saved = true;
				dbAdapter.addCar(new Car(plate, brand, type));
				// Requerying the shared cursor makes the list show the new row.
				carsAdapter.getCursor().requery();
				carsAdapter.notifyDataSetChanged();
			}
			return saved;
		}

		@Override
		public void deleteCar(Car car)
		{
			dbAdapter.removeCar(car);
			carsAdapter.getCursor().requery();
			carsAdapter.notifyDataSetChanged();
		}
	}
}
