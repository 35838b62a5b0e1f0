package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.fragments.AGSMenuFragment;
import de.zenbeno.auto.fragments.HeaderListFragment;
import de.zenbeno.auto.fragments.HeaderNTextFragment;
import de.zenbeno.auto.fragments.HeaderTextNTitleFragment;
import de.zenbeno.auto.fragments.TextHeaderBulletpointFragment;
import de.zenbeno.auto.fragments.TextNTitleFragment;
import de.zenbeno.auto.fragments.TextOnlyFragment;
import de.zenbeno.auto.fragments.TextTitleNListFragment;
import de.zenbeno.auto.fragments.damage.service.DamageServiceCarBodyDamageFragment;
import de.zenbeno.auto.fragments.damage.service.DamageServiceIntroFragment;
import de.zenbeno.auto.fragments.prevention.CarTheftBulletsFragment;
import de.zenbeno.auto.fragments.prevention.SecureDriverBulletsFragment;
import de.zenbeno.auto.fragments.process.BodyAndPaintFragment;
import de.zenbeno.auto.fragments.process.CarGlassDamagesContactFragment;
import de.zenbeno.auto.fragments.process.CarGlassDamagesFragment;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

/**
 * The module "schadenservice360°": a menu of four sections (prevention, damage report, quality, process) and their
 * pages.
 */
public class DamageServiceActivity extends BaseActivity implements OnOptionSelectedListener,
		AdapterView.OnItemClickListener, DamageServiceIntroFragment.OnOptionSelectedListener {

	// the menu button of the section shown, to tell its list entries apart
	private int section;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damage_service);

		setTitle(getString(R.string.damage_service_title));

		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, new AGSMenuFragment());
			transaction.commit();
		} else {
			section = savedInstanceState.getInt("section");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("section", section);
	}

	@Override
	public void onOptionSelected(Fragment option) {
		if (option != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, option);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public void setFragmentTitle(String title) {
		setTitle(title);
	}

	/**
	 * The four buttons of the menu.
	 */
	public void onMenuClick(View view) {
		section = view.getId();
		if (section == R.id.btn_prevention) {
			onOptionSelected(list(getResources().getStringArray(R.array.damage_service_prevention)));
		} else if (section == R.id.btn_damage_report) {
			onOptionSelected(list(getResources().getStringArray(R.array.damage_service_report)));
		} else if (section == R.id.btn_quality) {
			onOptionSelected(new DamageServiceIntroFragment());
		} else if (section == R.id.btn_process) {
			onOptionSelected(list(new String[] { getString(R.string.damage_service_intro_option1),
					getString(R.string.damage_service_intro_option2) }));
		}
	}

	/**
	 * The entries of the section lists.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		Fragment page;
		if (section == R.id.btn_prevention) {
			page = position == 0 ? new CarTheftBulletsFragment() : new SecureDriverBulletsFragment();
			bullets(args, position == 0 ? R.array.damage_service_car_theft : R.array.damage_service_secure_driver);
		} else if (section == R.id.btn_process) {
			page = position == 0 ? new BodyAndPaintFragment() : new CarGlassDamagesFragment();
		} else if (position == 0) {
			page = new TextOnlyFragment();
			String link = getString(R.string.ags_damage_page1_link);
			link(args, getString(R.string.damage_service_report_online_text, link), Linkify.WEB_URLS, link);
		} else if (position == 1) {
			page = new HeaderNTextFragment();
			String abroad = getString(R.string.damage_service_hotline_abroad);
			String germany = getString(R.string.first_aid_dlg_damage_hotline_number);
			link(args, getString(R.string.damage_service_report_hotline_text, abroad, germany), Linkify.PHONE_NUMBERS, abroad);
			args.putString(TextOnlyFragment.LINKIFY_TEXT1, germany);
		} else if (position == 2) {
			page = new TextHeaderBulletpointFragment();
			bullets(args, R.array.damage_service_report_checklist);
		} else {
			page = new TextTitleNListFragment();
			String link = getString(R.string.ags_damage_page4_link);
			link(args, getString(R.string.damage_service_report_insurer_text, link), Linkify.WEB_URLS, link);
			args.putString(TextNTitleFragment.TITLE_EXTRA, getString(R.string.damage_service_report_insurer_title));
			args.putStringArray(TextTitleNListFragment.STRING_ARRAY_EXTRA,
					getResources().getStringArray(R.array.damage_service_report_insurer_steps));
		}
		page.setArguments(args);
		onOptionSelected(page);
	}

	/**
	 * The options of the quality section.
	 */
	@Override
	public void onOptionSelected(int position) {
		if (position == 0) {
			onOptionSelected(new DamageServiceCarBodyDamageFragment());
		} else {
			Bundle args = new Bundle();
			args.putString(TextNTitleFragment.TITLE_EXTRA, getString(R.string.damage_service_intro_option2));
			args.putString(TextOnlyFragment.TEXT_EXTRA, getString(R.string.damage_service_glass_text));
			Fragment page = new HeaderTextNTitleFragment();
			page.setArguments(args);
			onOptionSelected(page);
		}
	}

	/**
	 * The previous/next buttons of the paged fragments and the contact button of the glass damage page.
	 */
	public void onPageClick(View view) {
		Fragment page = getSupportFragmentManager().findFragmentById(R.id.content);
		boolean next = view.getId() == R.id.btn_next;
		if (page instanceof BodyAndPaintFragment) {
			if (next) {
				((BodyAndPaintFragment) page).next();
			} else {
				((BodyAndPaintFragment) page).previous();
			}
		} else if (page instanceof DamageServiceCarBodyDamageFragment) {
			DamageServiceCarBodyDamageFragment carBody = (DamageServiceCarBodyDamageFragment) page;
			if (next) {
				carBody.next();
			} else {
				carBody.previous();
			}
			carBody.getPrevious().setVisibility(carBody.getCounter() > 0 ? View.VISIBLE : View.GONE);
			carBody.getNext().setVisibility(carBody.getCounter() < carBody.pages.length - 1 ? View.VISIBLE : View.GONE);
		} else if (page instanceof CarGlassDamagesFragment) {
			onOptionSelected(new CarGlassDamagesContactFragment());
		}
	}

	private Fragment list(String[] items) {
		Bundle args = new Bundle();
		args.putStringArray(HeaderListFragment.STRING_ARRAY_EXTRA, items);
		Fragment list = new HeaderListFragment();
		list.setArguments(args);
		return list;
	}

	/**
	 * Title, headline and up to five points of a bullet page (the bullet fragments share these keys).
	 */
	private void bullets(Bundle args, int array) {
		String[] keys = { CarTheftBulletsFragment.TITLE_EXTRA, CarTheftBulletsFragment.HEADLINE_EXTRA,
				CarTheftBulletsFragment.TEXT1_EXTRA, CarTheftBulletsFragment.TEXT2_EXTRA,
				CarTheftBulletsFragment.TEXT3_EXTRA, CarTheftBulletsFragment.TEXT4_EXTRA,
				CarTheftBulletsFragment.TEXT5_EXTRA };
		String[] values = getResources().getStringArray(array);
		for (int i = 0; i < values.length; i++) {
			args.putString(keys[i], values[i]);
		}
	}

	/**
	 * A text page whose part link opens by mask (Linkify.WEB_URLS: browser, Linkify.PHONE_NUMBERS: call dialog), see TextOnlyFragment.
	 */
	private void link(Bundle args, String text, int mask, String link) {
		args.putString(TextOnlyFragment.TEXT_EXTRA, text);
		args.putInt(TextOnlyFragment.LINKIFY_EXTRA, mask);
		args.putString(TextOnlyFragment.LINKIFY_TEXT, link);
	}
}
