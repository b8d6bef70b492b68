/*
 * Turns a list of tab codes into parallel lists of tag strings and fragments, all built at once in
 * the constructor, and serves them by position to a fragment switcher. Codes outside 0 to 3 are
 * skipped, so positions follow the accepted codes only: tabs [0, 3] give position 0 home and
 * position 1 user.
 */
package com.velverel.youhui.adapter;

import android.support.v4.app.Fragment;

import com.velverel.youhui.fragment.HomeFragment;
import com.velverel.youhui.fragment.SearchFragment;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.fragment.switcher.FragmentProvider;

import java.util.ArrayList;

public class TabFragmentAdapter implements FragmentProvider {

	private final String homeTab = "home";
	private final String categoryTab = "category";
	private final String chartTab = "chart";
	private final String userTab = "user";

	private ArrayList<String> tabTitles;
	private ArrayList<Fragment> fragments;

	public TabFragmentAdapter(ArrayList<Integer> tabs) {
		tabTitles = new ArrayList<>();
		fragments = new ArrayList<>();

		for (int tab : tabs) {
			// Codes 1 and 2 each create a separate SearchFragment, told apart only by their tags.
			switch (tab) {
			case 0:
				tabTitles.add(homeTab);
				fragments.add(new HomeFragment());
				break;
			case 1:
				tabTitles.add(categoryTab);
				fragments.add(new SearchFragment());
				break;
			case 2:
				tabTitles.add(chartTab);
				fragments.add(new SearchFragment());
				break;
			case 3:
				tabTitles.add(userTab);
				fragments.add(new UserFragment());
				break;
			}
		}

	}

	@Override
	public Fragment createFragment(int position, boolean lazyInit) {
		// Returns the instance built in the constructor, whatever lazyInit is.
		return fragments.get(position);
	}

	@Override
	public String getFragmentTag(int position) {
		return tabTitles.get(position);
	}

	@Override
	public int getCount() {
		return tabTitles.size();
	}

}
