/*
 * Lists phone contacts in a RecyclerView and splits them into members and non-members by view
 * type. View type 0 is a member. Type 1 is a non-member, and it is also the fallback when the
 * lookup throws. Member rows hide the invite and SMS buttons and show the logo icon. Other rows
 * wire both buttons to listeners supplied through setters. Those listeners are read at click time,
 * so they may be set after the rows are bound.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.PhoneContactDTO;
import com.rensalor.util.AutoScaleTextView;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.ContactViewHolder>{

    private List<PhoneContactDTO> contacts=new ArrayList<>();
    private ItemClickCallback<PhoneContactDTO> inviteListener;
    private ItemClickCallback<PhoneContactDTO> smsListener;

    /**
     * A null list becomes an empty one so addContacts and clearContacts always have a list to
     * change.
     */
    public PhoneContactAdapter(List<PhoneContactDTO> contacts,
                               Context context) {
        if(contacts==null)
            this.contacts = new ArrayList<>();
        else
            this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        if (contacts == null)
            return 0;
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        try
        {
            // Any exception in the member lookup is printed and treated as a non-member.
            if(contacts.get(position).getMember())
                return 0;
            else
                return 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 1;
        }
    }

    public void setSmsListener(ItemClickCallback<PhoneContactDTO> smsListener) {
        this.smsListener = smsListener;
    }

    public void setInviteListener(ItemClickCallback<PhoneContactDTO> inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public PhoneContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_friend, parent, false);

        return new ContactViewHolder(view);
    }

    /**
     * Appends after the current end, e.g. 8 contacts plus 2 new ones gives an insert notice at
     * index 8 for 2 items.
     */
    public void addContacts(List<PhoneContactDTO> contacts) {
        int size = this.getItemCount();
        this.contacts.addAll(contacts);
        notifyItemRangeInserted(size, contacts.size());
    }


    /**
     * Removes from the head once per contact, then sends one range notice; an exception is printed
     * instead of thrown.
     */
    public void clearContacts()
    {
        try {
            int size=contacts.size();
            if(size>0) {
                for(int i=0;i<size;i++) {
                    contacts.remove(0);
                }
                notifyItemRangeRemoved(0,size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        holder.nameView.setText(contacts.get(position).getFirstName());
        // Members get no action buttons, only the logo icon as a marker.
        if(getItemViewType(position)==0)
        {
            holder.inviteButton.setVisibility(View.GONE);
            holder.smsButton.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.mipmap.logo);
        }
        else {
            // The listener fields are checked when clicked, not when bound, so a listener set
            // later still receives clicks; each handler sends the contact and position captured at
            // bind.
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteListener != null) {
                        inviteListener.onItemClick(contacts.get(position), position);
                    }
                }
            });
            holder.smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (smsListener != null) {
                        smsListener.onItemClick(contacts.get(position), position);
                    }
                }
            });
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private Button inviteButton;
        private Button smsButton;
        private AutoScaleTextView nameView;
        private ImageView iconView;

        /**
         * The buttons come from the material widget library, and the name uses the auto-scaling
         * text view, matching the row layout's view types.
         */
        public ContactViewHolder(View view) {
            super(view);
            inviteButton=(Button)view.findViewById(R.id.invite);
            smsButton=(Button)view.findViewById(R.id.sendSms);
            nameView=(AutoScaleTextView)view.findViewById(R.id.name);
            iconView=(ImageView)view.findViewById(R.id.icon);
        }
    }
}
