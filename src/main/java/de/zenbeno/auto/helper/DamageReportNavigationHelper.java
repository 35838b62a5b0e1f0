/*
 * Steps a damage report form through pages held in fixed lists, using a cursor position into those
 * lists. The constructor builds one list per route. Each list starts with the same seven shared
 * pages, continues with pages for that route, and ends with the same three closing pages, all as
 * shared fragment instances. nextPage, previousPage and currentPage resolve the cursor against the
 * list for the current route. Before a route is set, only the first seven positions resolve, so
 * callers set the route before stepping past the shared pages.
 */
package de.zenbeno.auto.helper;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportCarFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportFurtherDataFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportInsuranceFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportInvolvedAddressFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportInvolvedCarFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportInvolvedNameFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportIssuerFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportLocationFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportNewCarFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportOtherCarDamageFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportOwnCarDamageFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportPhotosFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportPrivateDataFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportReasonFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportSignatureFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportTimeFragment;

import java.util.ArrayList;

public class DamageReportNavigationHelper {

	/**
	 * Thrown when a page beyond the shared first steps is requested while no route is set.
	 */
	public class MissingDataException extends Exception {
		private static final long serialVersionUID = -2620591104977815280L;

		public MissingDataException(String message) {
			super(message);
		}
	}


	private final ArrayList<FormFragment> mFirstStepsList = new ArrayList<FormFragment>();
	private final ArrayList<FormFragment> mFinalStepsList = new ArrayList<FormFragment>();
	private final ArrayList<FormFragment> mCollisionWithCarList = new ArrayList<FormFragment>();
	private final ArrayList<FormFragment> mCollisionWithAnimalOrThirdPropertyList = new ArrayList<FormFragment>();
	private final ArrayList<FormFragment> mThieveryList = new ArrayList<FormFragment>();
	private final ArrayList<FormFragment> mOtherList = new ArrayList<FormFragment>();

	private AppConfig.Route route;

	/**
	 * -1 means no page shown yet; the first nextPage returns list index 0 and moves the cursor to
	 * 0.
	 */
	private int currentFragmentPosition = -1;



	public DamageReportNavigationHelper() {
		setUpLists();
	}


	public AppConfig.Route getRoute() {
		return route;
	}


	public void setRoute(AppConfig.Route route) {
		this.route = route;
	}


	/**
	 * The fragment is fetched before the cursor moves, so a lookup that throws leaves the position
	 * unchanged. Past the end of the list, the ArrayList lookup throws instead.
	 */
	public FormFragment nextPage() throws MissingDataException {
		FormFragment fragment = getNextFragment(currentFragmentPosition);
		currentFragmentPosition++;
		return fragment;
	}


	/**
	 * Mirrors nextPage. At position 0 it asks for index -1, and the list lookup throws.
	 */
	public FormFragment previousPage() throws MissingDataException {
		FormFragment fragment = getPreviousFragment(currentFragmentPosition);
		currentFragmentPosition--;
		return fragment;
	}


	public FormFragment currentPage() throws MissingDataException {
		return getNewFragment(currentFragmentPosition);
	}


	private FormFragment getNextFragment(int position) throws MissingDataException {
		return getNewFragment(position + 1);
	}


	private FormFragment getPreviousFragment(int position) throws MissingDataException {
		return getNewFragment(position - 1);
	}


	/**
	 * Positions below seven read mFirstStepsList whatever the route. Higher positions read the
	 * route list, whose first seven entries are the same objects, so indexes carry on without a
	 * gap. For example, position 7 with route Thievery gives its DamageReportCarFragment.
	 */
	private FormFragment getNewFragment(int position) throws MissingDataException {
		ArrayList<FormFragment> steps = mFirstStepsList;

		if(position > mFirstStepsList.size() - 1) {
			try {
			// Switching on a null route throws NullPointerException, which is turned into
			// MissingDataException below.
			switch(route) {
				case CollisionWithCar:
					steps = mCollisionWithCarList;
					break;
				case CollisionWithAnimalOrThirdProperty:
					steps = mCollisionWithAnimalOrThirdPropertyList;
					break;
				case Thievery:
					steps = mThieveryList;
					break;
				case Other:
					steps = mOtherList;
					break;
			}
			} catch (NullPointerException e) {
				throw new MissingDataException("No route set.");
			}
		}

		return steps.get(position);
	}


	/**
	 * One-based for display; 0 before the first nextPage.
	 */
	public int getCurrentPageNumber() {
		return currentFragmentPosition + 1;
	}


	/**
	 * Without a route, this counts only the seven shared pages. With one, it counts the full
	 * route: 7+6+3=16 for CollisionWithCar, 7+1+3=11 for Thievery, and 12 for the other two.
	 */
	public int getTotalSteps() {
		if(route != null) {
			switch(route) {
				case CollisionWithCar:
					return mCollisionWithCarList.size();
				case CollisionWithAnimalOrThirdProperty:
					return mCollisionWithAnimalOrThirdPropertyList.size();
				case Thievery:
					return mThieveryList.size();
				case Other:
					return mOtherList.size();
			}
		}

		return mFirstStepsList.size();
	}


	/**
	 * Called by the constructor; a second call appends every page again. Order matters: the shared
	 * pages are copied into each route list first, then the route pages are added, and the final
	 * steps go last.
	 */
	public void setUpLists() {
		mFirstStepsList.add(new DamageReportPrivateDataFragment());
		mFirstStepsList.add(new DamageReportIssuerFragment());
		mFirstStepsList.add(new DamageReportTimeFragment());
		mFirstStepsList.add(new DamageReportLocationFragment());
		mFirstStepsList.add(new DamageReportInsuranceFragment());
		mFirstStepsList.add(new DamageReportReasonFragment());
		mFirstStepsList.add(new DamageReportNewCarFragment());

		mFinalStepsList.add(new DamageReportPhotosFragment());
		mFinalStepsList.add(new DamageReportFurtherDataFragment());
		mFinalStepsList.add(new DamageReportSignatureFragment());

		mCollisionWithCarList.addAll(mFirstStepsList);
		mCollisionWithAnimalOrThirdPropertyList.addAll(mFirstStepsList);
		mThieveryList.addAll(mFirstStepsList);
		mOtherList.addAll(mFirstStepsList);

		mCollisionWithCarList.add(new DamageReportCarFragment());
		mCollisionWithCarList.add(new DamageReportOwnCarDamageFragment());
		mCollisionWithCarList.add(new DamageReportInvolvedNameFragment());
		mCollisionWithCarList.add(new DamageReportInvolvedAddressFragment());
		mCollisionWithCarList.add(new DamageReportInvolvedCarFragment());
		mCollisionWithCarList.add(new DamageReportOtherCarDamageFragment());

		mCollisionWithAnimalOrThirdPropertyList.add(new DamageReportCarFragment());
		mCollisionWithAnimalOrThirdPropertyList.add(new DamageReportOwnCarDamageFragment());

		mThieveryList.add(new DamageReportCarFragment());

		mOtherList.add(new DamageReportCarFragment());
		mOtherList.add(new DamageReportOwnCarDamageFragment());

		mCollisionWithCarList.addAll(mFinalStepsList);
		mCollisionWithAnimalOrThirdPropertyList.addAll(mFinalStepsList);
		mThieveryList.addAll(mFinalStepsList);
		mOtherList.addAll(mFinalStepsList);
	}

}
