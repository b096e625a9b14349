/*
 * Shows a list of users with their name and national ID under fixed Persian labels, and uses fixed
 * fallback texts when a field is empty. The click listener is attached once per holder, in its
 * constructor, not on each bind. It reads the holder's adapter position when tapped, so the
 * reported item follows the row's current place in the list.
 */
package com.rensalor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.UserLoginData;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {
    private List<UserLoginData> persons = new ArrayList<>();
    private ItemClickCallback<UserLoginData> listener;

    public PersonAdapter(List<UserLoginData> persons, ItemClickCallback<UserLoginData> listener) {
        // Keeps the caller's list itself. The list must not be null, since getItemCount calls size
        // on it.
        this.persons = persons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        if (!TextUtils.isEmpty(persons.get(position).getFirstName())) {
            // A non-empty first name selects the labelled full name: first and last name joined by
            // a space. Otherwise a fixed no-name text is shown.
            holder.name.setText("نام: " + persons.get(position).getFirstName() + " " + persons.get(position).getLastName());
        } else {
            holder.name.setText("بدون نام");
        }
        // An empty or null national ID shows a fixed "not registered" text in place of the
        // labelled value.
        if (!TextUtils.isEmpty(persons.get(position).getNationalId())) {
            holder.nationalCode.setText("کد ملی: " + persons.get(position).getNationalId());
        } else {
            holder.nationalCode.setText("کد ملی ثبت نشده");
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_person_profile, parent, false);
        return new PersonViewHolder(v);
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView nationalCode;

        public PersonViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            nationalCode = (TextView) itemView.findViewById(R.id.nationalCode);


            // Set once per holder. getAdapterPosition is evaluated at tap time and is called
            // twice: once to fetch the item and once to pass the position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(persons.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

}
