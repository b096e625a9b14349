package com.rensalor.fragment;

import android.os.Bundle;

import com.rensalor.util.AppPreferences;

/**
 * The invite screen of the profile tab: FriendListFragment (phone contacts, invite by SMS) for the
 * given user id, which it reads from the "id" argument. The server keeps the person's code in their
 * first club under that id, so the club's name comes from the first entry of the stored home data.
 */
public class InviteFragment extends FriendListFragment {

    /**
     * The id goes in as a string under "id". Returns this so the call chains with construction.
     */
    public InviteFragment setUserId(long userId) {
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(userId));
        // With no stored home data, the "name" argument is left out.
        if (!AppPreferences.getHomeData().isEmpty())
            args.putString("name", AppPreferences.getHomeData().get(0).getOrganizationDTO().getFullName());
        setArguments(args);
        return this;
    }
}
