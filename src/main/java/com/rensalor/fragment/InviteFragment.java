package com.rensalor.fragment;

import android.os.Bundle;

/**
 * The invite screen of the profile tab: FriendListFragment (phone contacts, invite by SMS) for the
 * given user id, which it reads from the "id" argument.
 */
public class InviteFragment extends FriendListFragment {

    public InviteFragment setUserId(long userId) {
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(userId));
        setArguments(args);
        return this;
    }
}
