package com.app.gangup.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.app.gangup.fragments.AttendeeProfileFragment;
import com.app.gangup.fragments.ChatThreadFragment;
import com.app.gangup.fragments.EventAttendeesFragment;
import com.app.gangup.fragments.EventDetailFragment;
import com.app.gangup.fragments.GroupDetailFragment;
import com.app.gangup.fragments.tabs.ChatTabFragment;
import com.app.gangup.fragments.tabs.EventsTabFragment;
import com.app.gangup.fragments.tabs.HomeTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three pages of HomeActivity: 0 the profile, 1 the top of the events stack, 2 the top of the
 * chat stack. A fragment pushed on a stack replaces the page after notifyDataSetChanged.
 * Every fragment gets its own item id, so a pushed fragment is added under a new tag and a
 * covered one is only detached (its instance and state are kept until it is on top again).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private String TAG = TabPagerAdapter.class.getSimpleName();

    private HomeTabFragment homeTabFragment;
    public EventsTabFragment eventsTabFragment;
    public ChatTabFragment chatTabFragment;

    public EventDetailFragment eventDetailFragment;
    public GroupDetailFragment groupDetailFragment;
    public EventAttendeesFragment eventAttendeesFragment;
    public AttendeeProfileFragment eventAttendeeProfileFragment;
    public AttendeeProfileFragment chatAttendeeProfileFragment;
    public ChatThreadFragment chatThreadFragment;

    private final List<Fragment> eventFragmentsList = new ArrayList<>();
    private final List<Fragment> chatFragmentsList = new ArrayList<>();

    private final Map<Fragment, Long> itemIds = new HashMap<>();
    private long nextItemId = 0;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        homeTabFragment = new HomeTabFragment();
        eventsTabFragment = new EventsTabFragment();
        chatTabFragment = new ChatTabFragment();
        eventFragmentsList.add(eventsTabFragment);
        chatFragmentsList.add(chatTabFragment);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return homeTabFragment;
            case 1:
                return getTopFragmentFromEventFragmentsList();
            default:
                return getTopFragmentFromChatFragmentsList();
        }
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = getItem(position);
        Long id = itemIds.get(fragment);
        if (id == null) {
            id = nextItemId++;
            itemIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt, so the top fragment of each stack is swapped in.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void addFragmentToEventFragmentsList(Fragment fragment) {
        Log.d(TAG, ">> addFragmentToEventFragmentsList() " + fragment);
        eventFragmentsList.add(fragment);
    }

    public Fragment getTopFragmentFromEventFragmentsList() {
        return eventFragmentsList.get(eventFragmentsList.size() - 1);
    }

    /**
     * The root EventsTabFragment is never removed.
     */
    public void removeFragmentFromEventFragmentsList(Fragment fragment) {
        Log.d(TAG, ">> removeFragmentFromEventFragmentsList() " + fragment);
        if (fragment != eventsTabFragment) {
            eventFragmentsList.remove(fragment);
        }
    }

    public void addFragmentToChatFragmentsList(Fragment fragment) {
        Log.d(TAG, ">> addFragmentToChatFragmentsList() " + fragment);
        chatFragmentsList.add(fragment);
    }

    public Fragment getTopFragmentFromChatFragmentsList() {
        return chatFragmentsList.get(chatFragmentsList.size() - 1);
    }

    /**
     * The root ChatTabFragment is never removed.
     */
    public void removeFragmentFromChatFragmentsList(Fragment fragment) {
        Log.d(TAG, ">> removeFragmentFromChatFragmentsList() " + fragment);
        if (fragment != chatTabFragment) {
            chatFragmentsList.remove(fragment);
        }
    }
}
